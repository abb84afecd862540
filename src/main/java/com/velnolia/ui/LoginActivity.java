/*
 * Login entry screen: it takes a phone number and passes it to VertifyActivity, then finishes. The
 * agreement line is styled text whose clickable tail opens WebActivity with the agreement page. A
 * LoginPresenter is bound to iLoginCallBack, which shows a toast when getting the verification
 * code fails and does nothing on success.
 */
package com.velnolia.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.ui.callback.ILogin;
import com.velnolia.ui.callback.ILoginCallBack;
import com.velnolia.ui.presenter.LoginPresenter;
import com.velnolia.utils.CToast;
import com.velnolia.utils.L;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    private EditText et_phone;
    private TextView tv_login, tv_protol;

    private ILogin iLogin;

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_protol = (TextView) findViewById(R.id.tv_protol);
    }

    @Override
    public void initData() {
        iLogin = new LoginPresenter();
        iLogin.bindCallBack(iLoginCallBack);

        SpannableString ss = new SpannableString(getString(R.string.login_protol));
        // The split at 13 characters depends on the text of login_protol: the first 13 get a dark
        // colour and the rest become the link. A string shorter than 13 would make setSpan throw.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#CC000000")), 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new MyClickSpan(), 13, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_protol.setText(ss);
        //此句一定要加，否则点击不了  选择文本移动文档的处理器
        tv_protol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setListener() {
        tv_login.setOnClickListener(loginListener);
    }

    View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String phone = et_phone.getText().toString();
            // Only emptiness is checked; the number's format is not validated here.
            if (TextUtils.isEmpty(phone)) {
                CToast.show(LoginActivity.this, R.string.login_phone_toast);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            startActivity(VertifyActivity.class, bundle);
            // Finishing drops this screen from the back stack.
            finish();
            L.E(TAG, "LoginActivity");
        }
    };

    ILoginCallBack iLoginCallBack = new ILoginCallBack() {
        @Override
        public void getVertifyCodeSuccess() {

        }

        @Override
        public void getVertifyCodeFail(int code, final String message) {
            CToast.show(LoginActivity.this, message);
        }
    };

    class MyClickSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overriding updateDrawState replaces the default link look with this blue and an
            // underline.
            ds.setColor(Color.parseColor("#FF1272E8"));    //设置文字颜色
            ds.setUnderlineText(true);      //设置下划线
        }

        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            // Opens WebActivity with the agreement address and page title as extras.
            bundle.putString("url", "http://www.agreement-site.example/agreement/");
            bundle.putString("title", "用户协议");
            startActivity(WebActivity.class, bundle);
        }
    }

}
