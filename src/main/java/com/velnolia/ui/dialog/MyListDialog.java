/*
 * Shows a list of BaseListModel rows, each with a title and an optional check mark, and reports a
 * tap to an ActionListener before closing itself. A selecting tap marks only the tapped model as
 * checked. The models stay in modelList, so reopening the same instance shows the last choice. In
 * input mode the last row acts as a custom-entry row: tapping it asks the listener for an input
 * dialog and leaves every check unchanged. setList appends to modelList, so calling it twice shows
 * the rows twice.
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

public class MyListDialog extends Dialog {
    private TextView tv_title;
    private ListView listView;
    /**
     * Shared by the click handler and TempAdapter. Only setList adds to it, and nothing here
     * removes entries.
     */
    private List<BaseListModel> modelList = new ArrayList<>();
    private ActionListener actionListener;
    private TempAdapter tempAdapter;
    // 是否把最后一个条目的内容当做input
    private boolean isInput = false;
    //    是否显示被选择模型的勾
    private boolean isShowChecked = true;

    public MyListDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public MyListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * Protected, so only subclasses and this package can create a dialog with a cancel listener.
     */
    protected MyListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setInput(boolean input) {
        isInput = input;
    }

    public void setShowChecked(boolean showChecked) {
        isShowChecked = showChecked;
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        listView = (ListView) view.findViewById(R.id.lv_list);
        tempAdapter = new TempAdapter();
        listView.setAdapter(tempAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example with four models and isInput set: taps on rows 0 to 2 select that model,
                // and a tap on row 3 calls showInputDialog with no check changes.
                if (isInput) {
                    if (position != modelList.size() - 1) {
                        for (int i = 0; i < modelList.size(); i++) {
                            if (i == position)
                                modelList.get(i).setChecked(true);
                            else
                                modelList.get(i).setChecked(false);
                        }
                        tempAdapter.notifyDataSetChanged();
                        if (actionListener != null)
                            actionListener.selectModel(modelList.get(position));
                    } else {
                        if (actionListener != null)
                            actionListener.showInputDialog();
                    }
                } else {
                    for (int i = 0; i < modelList.size(); i++) {
                        if (i == position)
                            modelList.get(i).setChecked(true);
                        else
                            modelList.get(i).setChecked(false);
                    }
                    tempAdapter.notifyDataSetChanged();
                    if (actionListener != null)
                        actionListener.selectModel(modelList.get(position));
                }
                // Every tap closes the dialog, on both the select path and the input path.
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setList(List<BaseListModel> list) {
        // A null list is ignored. Any other list is appended after the current rows rather than
        // replacing them.
        if (list != null) {
            modelList.addAll(list);
            tempAdapter.notifyDataSetChanged();
        }
    }

    class TempAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return modelList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, so getItemAtPosition on this list yields an Integer,
            // not the model.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TempHolder tempHolder = null;
            BaseListModel baseListModel = null;
            // Inflates and caches view lookups only for new rows. Recycled rows reuse the
            // TempHolder stored in their tag.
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

            baseListModel = modelList.get(position);
            // When isShowChecked is false, this code never changes the check icon's visibility.
            if (isShowChecked) {
                if (!baseListModel.isChecked()) {
                    tempHolder.iv_checked.setVisibility(View.GONE);
                } else {
                    tempHolder.iv_checked.setVisibility(View.VISIBLE);
                }
            }
            tempHolder.tv_title.setText(baseListModel.getTitle());

            // Only the final row gets bg_dialog_list_item_last, so in a one-row list that single
            // row uses it.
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

    /**
     * selectModel receives the tapped model, already marked checked. showInputDialog fires only
     * for the last row in input mode.
     */
    public interface ActionListener {
        void selectModel(BaseListModel baseListModel);

        void showInputDialog();
    }
}
