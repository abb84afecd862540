/*
 * Asks the user to confirm or cancel, with settable message text and a settable confirm-button
 * label. Both buttons call dismiss and then notify OnActionListener, if one is set, through the
 * matching method. Every constructor runs initView, so the setters work directly after
 * construction.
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
import android.view.Window;
import android.widget.TextView;

import com.velnolia.R;

public class SignNoticeDialog extends Dialog {
    private TextView tv_cancel;
    private TextView tv_confirm;
    private TextView tv_content;
    /**
     * Optional; when it is null, both buttons still close the dialog.
     */
    private OnActionListener onActionListener;

    public SignNoticeDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public SignNoticeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected SignNoticeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public void setContent(String content){
        tv_content.setText(content);
    }

    /**
     * Overrides the confirm button's text from the layout; the cancel label cannot be changed.
     */
    public void setConfirmContent(String content){
        tv_confirm.setText(content);
    }

    public void setOnActionListener(OnActionListener listener){
        this.onActionListener = listener;
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sign_notice,null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        tv_cancel = (TextView)view. findViewById(R.id.tv_cancel);
        tv_confirm = (TextView)view. findViewById(R.id.tv_confirm);
        tv_content = (TextView)view. findViewById(R.id.tv_content);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and notifies second, so the listener runs after the dialog has
                // been asked to close.
                dismiss();
                if(onActionListener!=null){
                    onActionListener.onCancelClick();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onActionListener!=null){
                    onActionListener.onConfirmClick();
                }
            }
        });
    }

    /**
     * 监听事件
     */
    public interface OnActionListener{
        /**
         * Called only for the cancel button; closing the dialog with the back key or by tapping
         * outside does not reach this method.
         */
        void onCancelClick();
        void onConfirmClick();
    }

}
