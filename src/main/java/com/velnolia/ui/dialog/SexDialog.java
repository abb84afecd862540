/*
 * Lets the user pick between two fixed options, "男士" and "女士", showing a check mark next to the
 * current choice. The String constructor stores the current value before initView, which
 * preselects the matching mark. A tap on either row moves the mark and reports the choice as an
 * index and label pair. The dialog never closes itself, so the caller must call dismiss.
 */
package com.velnolia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnolia.R;

public class SexDialog extends Dialog {

    private OnActionListener onActionListener;
    /**
     * Read only once, inside initView, to set the starting marks; later taps do not update it.
     */
    private String sex;
    private RelativeLayout ll_boy;
    private RelativeLayout ll_girl;
    private ImageView iv_boy_checked;
    private ImageView iv_girl_checked;

    public OnActionListener getOnActionListener() {
        return onActionListener;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public SexDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public SexDialog(@NonNull Context context, String sex) {
        super(context);
        // Assigned before initView because initView reads it for the initial check mark; reversing
        // the two lines would lose the preselection.
        this.sex = sex;
        initView();
    }

    public SexDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sex, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        ll_boy = (RelativeLayout) view.findViewById(R.id.ll_boy);
        ll_girl = (RelativeLayout) view.findViewById(R.id.ll_girl);
        iv_boy_checked = (ImageView) view.findViewById(R.id.iv_boy_checked);
        iv_girl_checked = (ImageView) view.findViewById(R.id.iv_girl_checked);

        // The strings must match exactly; null or any other value leaves both marks as the layout
        // defines them.
        if("男士".equals(sex)){
            iv_boy_checked.setVisibility(View.VISIBLE);
            iv_girl_checked.setVisibility(View.GONE);
        }else if("女士".equals(sex)){
            iv_boy_checked.setVisibility(View.GONE);
            iv_girl_checked.setVisibility(View.VISIBLE);
        }


        ll_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The marks update on every tap even when no listener is set.
                iv_boy_checked.setVisibility(View.VISIBLE);
                iv_girl_checked.setVisibility(View.GONE);
                if (onActionListener != null) {
                    onActionListener.showUserGender(1,"男士");
                }
            }
        });
        ll_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_boy_checked.setVisibility(View.GONE);
                iv_girl_checked.setVisibility(View.VISIBLE);
                if (onActionListener != null) {
                    onActionListener.showUserGender(2,"女士");
                }
            }
        });
    }

    public interface OnActionListener {
        /**
         * index and sex always come as the pairs (1, "男士") or (2, "女士").
         */
        void showUserGender(int index,String sex);
    }

}
