/*
 * Collects free-text feedback and submits it to the server with the stored session token. A tap on
 * the submit text checks the input and connectivity, then postInputContent builds the request and
 * posts it. The callback reports the outcome as a toast and, on success, closes the screen. UI
 * work in the callbacks goes through runOnUiThread, so toasts and finish run on the main thread.
 */
package com.velnolia.ui.my;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.my.FeedBack;
import com.velnolia.http.my.FeedBackRequest;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;

/**
 * 意见反馈
 */
public class MyFeedbackActivity extends BaseActivity {
    private ImageView iv_back;
    private EditText et_input;
    private TextView tv_feedback;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        et_input = findViewById(R.id.et_input);
        tv_feedback = findViewById(R.id.tv_feedback);
    }

    @Override
    public void setListener() {
        setViewClick(iv_back);
        setViewClick(tv_feedback);
    }

    @Override
    public void switchViewClick(int id) {
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_feedback) {
            String content = et_input.getText().toString();
            // TextUtils.isEmpty rejects only null or zero-length text, so input of only spaces,
            // such as "   " with length 3, is still sent to the server.
            if (TextUtils.isEmpty(content)) {
                CToast.show(this, "请输入内容");
                return;
            }

            // Offline, nothing is posted; a post that fails shows its message in onFailure below.
            if (!NetUtils.isNetworkConnected(this)) {
                CToast.show(this, "当前网络未连接,请打开网络后再试");
                return;
            }

            postInputContent(content);
        }
    }

    private void postInputContent(String content) {
        FeedBack feedBack = new FeedBack();
        FeedBackRequest request = new FeedBackRequest();
        // The token is read from HomeManager at each submit, so a token updated after this screen
        // opened is the one sent.
        request.setToken(HomeManager.get().getToken());
        request.setContent(content);

        feedBack.setBody(this, request);
        feedBack.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {

            @Override
            public void onFailure(int errorNo, final String strMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(MyFeedbackActivity.this, strMsg);
                    }
                });
            }

            @Override
            public void onSuccess(String t, BaseResponse response) {
                // A null response shows nothing and leaves the screen open, so the user can tap
                // submit again.
                if (response != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CToast.show(MyFeedbackActivity.this, "提交成功");
                            finish();
                        }
                    });
                }
            }
        });

        feedBack.post();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_feedback;
    }
}
