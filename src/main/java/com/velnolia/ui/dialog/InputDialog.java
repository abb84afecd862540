/*
 * Input dialog with a title, one text field, and cancel and confirm buttons. Confirm passes the
 * field's text to the OnActionListener only when the field holds something; an empty field shows a
 * toast instead. Neither button closes the dialog, so the listener decides when to dismiss.
 * setNumberType and setNumberType2 both switch the field to numeric input, and only the first also
 * caps the field's width. Both constructors run initView, so every setter works right after
 * construction.
 */
package com.velnolia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.velnolia.R;
import com.velnolia.utils.CToast;

/*
* 输入对话框
* */
public class InputDialog extends Dialog{
    private TextView tv_title,tv_cancel,tv_confirm;
    private EditText et_input;
    private OnActionListener actionListener;
    public OnActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnActionListener{
        void onCancel();
        void onConfirm(String text);
    }

    public InputDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public InputDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * Takes a String, so String calls choose this method over Dialog's setTitle(CharSequence), and
     * the text lands in tv_title.
     */
    public void setTitle(String title){
        tv_title.setText(title);
    }

    public void setNumberType(){
        et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // setMaxEms limits the field's width to 11 ems; it does not cap how many digits can be
        // typed.
        et_input.setMaxEms(11);
    }
    public void setNumberType2(){
        et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input, null);
        // Has to run before setContentView, or Android rejects the feature request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        tv_title = (TextView)view.findViewById(R.id.tv_title);
        tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
        et_input = (EditText)view.findViewById(R.id.et_input);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener!=null)
                    actionListener.onCancel();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only tests for length 0, so whitespace such as "  " passes and
                // is sent as entered.
                if (TextUtils.isEmpty(et_input.getText())){
                    CToast.show(getContext(),"请输入有效的内容");
                    return;
                }
                if (actionListener!=null)
                    actionListener.onConfirm(et_input.getText().toString());
            }
        });
    }
}
