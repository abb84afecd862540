/*
 * Offers two options in a title-less dialog and reports a tap as index 1 for tv_sub1 or 2 for
 * tv_sub2 to OnActionListener. The dialog never closes itself on a tap, so the listener or the
 * caller has to call dismiss. initView runs from both constructors, so the handlers are in place
 * before the listener is set; they read the field at tap time, so a listener set later still
 * works.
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

public class SelectDialog extends Dialog {

    private TextView tv_sub1;
    private TextView tv_sub2;

    /**
     * Read when a tap happens rather than when the handlers are attached, so it can be set or
     * replaced at any time before the user taps.
     */
    private OnActionListener onActionListener;

    public OnActionListener getOnActionListener() {
        return onActionListener;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public SelectDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public SelectDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select,null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        tv_sub1 = (TextView) view.findViewById(R.id.tv_sub1);
        tv_sub2 = (TextView) view.findViewById(R.id.tv_sub2);
        // The first option always reports index 1.
        tv_sub1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, taps do nothing at all, because the dialog has no other
                // reaction.
                if(onActionListener !=null){
                    onActionListener.showSelect(1);
                }
            }
        });
        tv_sub2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onActionListener !=null){
                    onActionListener.showSelect(2);
                }
            }
        });
    }

    public interface OnActionListener{
        /**
         * index is 1 or 2, the only values this dialog passes.
         */
        void showSelect(int index);
    }

}
