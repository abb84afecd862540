/*
 * Confirmation dialog with a title and cancel and delete buttons that forward taps to an optional
 * OnActionListener. Neither button closes the dialog itself, so closing is left to the listener or
 * the back key. Both constructors run initView, so setTitle works right after construction.
 */
package com.velnolia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velnolia.R;

/*
* 删除计划对话框
* */
public class DeletePlanDialog extends Dialog{
    private TextView tv_cancel,tv_delete,tv_title;
    private OnActionListener onActionListener;
    public OnActionListener getOnActionListener() {
        return onActionListener;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public interface OnActionListener{
        void onCancel();
        void onDelete();
    }

    public DeletePlanDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public DeletePlanDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * Takes a String, so String calls choose this method over Dialog's setTitle(CharSequence). It
     * writes into tv_title, since the window's own title bar is removed.
     */
    public void setTitle(String title){
        tv_title.setText(title);
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_delete_plan, null);
        // Must precede setContentView, because Android refuses feature requests once content is
        // set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
        tv_delete = (TextView)view.findViewById(R.id.tv_delete);
        tv_title = (TextView)view.findViewById(R.id.tv_title);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set does nothing; the dialog stays open.
                if (onActionListener!=null)
                    onActionListener.onCancel();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionListener!=null)
                    onActionListener.onDelete();
            }
        });
    }
}
