/*
 * Shows a list of BaseListModel items in a title-less dialog where each tap toggles that item's
 * checked flag. On confirm, the titles of the checked items are joined with commas and passed to
 * ActionListener, and then the dialog closes; cancel only closes it. Every constructor runs
 * initView, which inflates the layout, attaches TempAdapter and wires the click handlers. setList
 * fills the shared modelList, which both the adapter and the handlers read. Checked state is
 * stored on the model objects themselves rather than in the dialog, so toggling changes the
 * caller's objects.
 */
package com.velnolia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolia.R;
import com.velnolia.model.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选列表
 *
 */

public class MyMultiListDialog extends Dialog {

    /**
     * Read only by the confirm handler; when it is null, confirm still closes the dialog but
     * reports nothing.
     */
    private ActionListener actionListener;
    private TempAdapter tempAdapter;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private ListView listView;
    /**
     * Single source of rows for the adapter and both click handlers; it starts empty, so the list
     * shows zero rows until setList is called.
     */
    private List<BaseListModel> modelList = new ArrayList<>();

    public MyMultiListDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public MyMultiListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected MyMultiListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Called from every constructor, so the title, list and buttons exist as soon as the dialog is
     * constructed, and setTitle or setList can follow directly.
     */
    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_multi_list, null);

        // Must come before setContentView, because Android rejects a window feature request once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        // Replaces the default window background with a transparent one, so only the inflated
        // layout's own background is visible.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        //初始化控件
        tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        listView = (ListView) contentView.findViewById(R.id.lv_list);
        tempAdapter = new TempAdapter();
        listView.setAdapter(tempAdapter);

        tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks modelList in order, so the reported titles keep the list's display order.
                List<BaseListModel> checkedModel = new ArrayList<BaseListModel>();

                for (BaseListModel bm : modelList) {
                    if (bm.isChecked()) {
                        checkedModel.add(bm);
                    }
                }

                StringBuffer sb = new StringBuffer();
                //拼接勾选的字符串
                for (int i = 0; i < checkedModel.size(); i++) {
                    // A comma follows every title except the last; checked "A", "B", "C" gives
                    // "A,B,C", and when nothing is checked the listener receives an empty string.
                    if (i != checkedModel.size() - 1) {
                        sb.append(checkedModel.get(i).getTitle());
                        sb.append(",");
                    } else {
                        sb.append(checkedModel.get(i).getTitle());
                    }
                }
                // The listener is called before dismiss, while the dialog is still showing.
                if (actionListener != null) {
                    actionListener.selectModel(sb.toString());
                }
                dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one-to-one onto modelList indices, so position picks the model
                // directly.
                BaseListModel bm = modelList.get(position);
                if (bm.isChecked()) {
                    bm.setChecked(false);
                } else {
                    bm.setChecked(true);
                }
                // Redraws the visible rows so that the check icon in getView follows the flag just
                // flipped.
                tempAdapter.notifyDataSetChanged();
            }
        });

    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Appends rather than replaces, so calling it twice shows duplicate rows; null is ignored. The
     * stored elements are the caller's objects, so later toggles change their checked flags.
     */
    public void setList(List<BaseListModel> modelList) {
        if (modelList != null) {
            this.modelList.addAll(modelList);
            tempAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds modelList to rows, reading the list size and elements on every call, so changes appear
     * after notifyDataSetChanged.
     */
    class TempAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return modelList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the model; code that needs the item must index
            // modelList itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TempHolder tempHolder;

            // Reuses recycled rows through the TempHolder stored in the view tag, so findViewById
            // runs only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_my_list, parent, false);
                tempHolder = new TempHolder();

                tempHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                tempHolder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
                tempHolder.rl_main = (RelativeLayout) convertView.findViewById(R.id.rl_main);

                convertView.setTag(tempHolder);
            } else {
                tempHolder = (TempHolder) convertView.getTag();
            }

            BaseListModel bm = modelList.get(position);

            if (!bm.isChecked()) {
                tempHolder.iv_checked.setVisibility(View.GONE);
            } else {
                tempHolder.iv_checked.setVisibility(View.VISIBLE);
            }
            tempHolder.tv_title.setText(bm.getTitle());
            // The last row gets a separate background; with three items, positions 0 and 1 use
            // bg_dialog_list_item and position 2 uses bg_dialog_list_item_last.
            if (position != modelList.size() - 1) {
                tempHolder.rl_main.setBackgroundResource(R.drawable.bg_dialog_list_item);
            } else {
                tempHolder.rl_main.setBackgroundResource(R.drawable.bg_dialog_list_item_last);
            }
            return convertView;
        }
    }

    class TempHolder {
        TextView tv_title;
        ImageView iv_checked;
        RelativeLayout rl_main;
    }

    //选择模式事件监听
    public interface ActionListener {
        /**
         * Receives the comma-joined titles of the checked items, or an empty string when none are
         * checked.
         */
        void selectModel(String title);
    }

}
