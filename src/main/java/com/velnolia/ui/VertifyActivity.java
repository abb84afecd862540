/*
 * Runs the screen where a user gets and enters a 4-digit verification code for the phone number
 * passed in the launch extras. initData binds the presenter's callback and asks it to send a code.
 * A success starts a 60-second countdown in the handler, and tapping the status text resends only
 * while that countdown is idle. Once four digits are typed, the code goes to the presenter for
 * checking. The check result picks the next screen from two flags.
 */
package com.velnolia.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.ui.callback.IVertify;
import com.velnolia.ui.callback.IVertifyCallBack;
import com.velnolia.ui.my.MyInfoActivity;
import com.velnolia.ui.presenter.VertifyPresenter;
import com.velnolia.utils.CToast;
import com.tuo.customview.VerificationCodeView;

/*
* 验证码界面
* */
public class VertifyActivity extends BaseActivity {
    private VerificationCodeView codeView;
    private TextView tv_title, tv_status;
    private String phone;
    /**
     * Seconds left on the resend countdown. The value 60 doubles as the idle marker:
     * getCodeListener resends only then, and the handler puts it back to 60 when the countdown
     * ends.
     */
    private int time = 60;
    private IVertify iVertify;
    private ProgressBar pb_loading;
    /**
     * Built with no Looper argument, so it posts to the thread that creates the activity, the main
     * thread. That is why the presenter callback can send message 0 directly without
     * runOnUiThread.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 0) {
                // Each message shows the current value, schedules the next message 1000 ms later,
                // then decrements. Starting at 60, the text reads 60, 59 … 1. The next message
                // finds time at 0 and shows the retry state, about 60 seconds after the first.
                if (time > 0) {
                    String countdownText = time + getString(R.string.login_code_timer);
                    tv_status.setText(countdownText);
                    handler.sendEmptyMessageDelayed(0, 1000);
                    time--;
                    return;
                }
                tv_status.setText(R.string.login_code_try);
                tv_status.setTextColor(getResources().getColor(R.color.main_bg));
                // Resetting to 60 re-enables the resend tap in getCodeListener.
                time = 60;
            }
        }
    };

    @Override
    public void initView() {
        codeView = (VerificationCodeView) findViewById(R.id.icv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_status = (TextView) findViewById(R.id.tv_code_status);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
    }

    @Override
    public void setListener() {
        tv_status.setOnClickListener(getCodeListener);
        codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Runs the check only when exactly four characters are entered. checkVertifyCode
                // repeats this test for direct callers.
                if (codeView.getInputContent().length() == 4){
                    checkVertifyCode();
                }
            }

            @Override
            public void deleteContent() {
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_vertify2;
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Requires extras holding "phone". getExtras returns null when the intent has none, and
        // this line would then throw.
        phone = bundle.getString("phone");
        iVertify = new VertifyPresenter();
        // The callback is bound before the first request so that its result has somewhere to go.
        iVertify.bindCallBack(vertifyCallBack);
        iVertify.getVertifyCode(this, phone);
        // Waits 500 ms after setup before asking for the soft keyboard on the code view's
        // EditText.
        codeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyBoard(codeView.getEditText());
            }
        }, 500);
    }

    IVertifyCallBack vertifyCallBack = new IVertifyCallBack() {
        @Override
        public void getVertifyCodeSuccess() {
            // Message 0 starts the countdown from the current time value, which is 60 whenever a
            // request is allowed.
            handler.sendEmptyMessage(0);
        }

        @Override
        public void getVertifyCodeFail(int erroCode, final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_status.setText(R.string.login_code_try);
                    tv_status.setTextColor(getResources().getColor(R.color.main_bg));
                }
            });
            if (message != null)
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(VertifyActivity.this, message);
                    }
                });
        }

        @Override
        public void checkVertifyCodeSuccess(final boolean isTagSet, final boolean isAllRequiredUserInfoSet) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pb_loading.setVisibility(View.GONE);
                    if (isTagSet) {
                        if (isAllRequiredUserInfoSet) {
                            CToast.show(VertifyActivity.this, "登录成功");
                            startActivity(MainActivity.class);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "VertifyActivity");
                            bundle.putBoolean("isAllRequiredUserInfoSet", false);
                            startActivity(MyInfoActivity.class, bundle);
                        }
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isAllRequiredUserInfoSet", isAllRequiredUserInfoSet);
                        startActivity(LabelActivity.class, bundle);
                        finish();
                    }
                }
            });
        }

        @Override
        public void checkVertifyCodeFail(int erroCode, final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pb_loading.setVisibility(View.GONE);
                    if (message != null)
                        CToast.show(VertifyActivity.this, message);
                }
            });
        }
    };

    View.OnClickListener getCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores taps while the countdown runs, that is, whenever time differs from 60.
            if (time != 60)
                return;
            iVertify.getVertifyCode(VertifyActivity.this, phone);
        }
    };

    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Stops the countdown, so its messages no longer hold this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
    }

    public void checkVertifyCode() {
        String code = codeView.getInputContent();
        // Empty input or any length other than 4 shows a toast and sends nothing.
        if (TextUtils.isEmpty(code) || code.length() != 4) {
            CToast.show(this, R.string.login_code_toast);
            return;
        }
        // The progress bar shown here is hidden again by both checkVertifyCodeSuccess and
        // checkVertifyCodeFail.
        pb_loading.setVisibility(View.VISIBLE);
        iVertify.checkVertifyCode(this, phone, code);
    }
}
