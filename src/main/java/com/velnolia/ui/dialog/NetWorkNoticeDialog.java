/*
 * Shows a message in a title-less dialog with a single button that only closes it. Every
 * constructor runs initView, so setContent can be called right after construction. No callback is
 * exposed, so the caller learns of the close only through the standard Dialog dismiss listeners.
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

public class NetWorkNoticeDialog extends Dialog {
    private TextView tv_content;
    private TextView tv_check;

    public NetWorkNoticeDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public NetWorkNoticeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected NetWorkNoticeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    /**
     * Depends on tv_content, which initView sets in every constructor; calling this before show()
     * simply sets the text that will be displayed.
     */
    public void setContent(String content){
        tv_content.setText(content);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_net_notice,null);
        // Has to come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        tv_content = (TextView)view. findViewById(R.id.tv_content);
        tv_check = (TextView)view. findViewById(R.id.tv_check);
        // The button's only action is dismiss, and no listener is notified.
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
