/*
 * Drives the SMS login flow. getVertifyCode asks the server to send a code to a phone, and
 * checkVertifyCode submits that phone and code to log in. Both check connectivity first and report
 * offline with IVertifyCallBack.erroCodeNetNotOpen. Both report network results through the single
 * callBack set by bindCallBack. A successful login always stores phone and token in HomeManager
 * for the session, and writes them to shared preferences only when both setup flags equal 1.
 */
package com.velnolia.ui.presenter;

import android.content.Context;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.http.Login;
import com.velnolia.http.LoginRequest;
import com.velnolia.http.LoginResponse;
import com.velnolia.http.SmsCode;
import com.velnolia.http.SmsCodeRequest;
import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;
import com.velnolia.ui.callback.IVertify;
import com.velnolia.ui.callback.IVertifyCallBack;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;
import com.velnolia.utils.SpUtils;

/**
 * 验证Presenter
 */

public class VertifyPresenter implements IVertify {

    private IVertifyCallBack callBack;

    @Override
    public void bindCallBack(IVertifyCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void getVertifyCode(Context context,String phone) {
        if (!NetUtils.isNetworkConnected(context)) {
            CToast.show(context, R.string.vertify_network_exception);
            callBack.getVertifyCodeFail(IVertifyCallBack.erroCodeNetNotOpen,context.getString(R.string.vertify_network_exception));
            return;
        }
        SmsCode smsCode = new SmsCode();
        SmsCodeRequest request = new SmsCodeRequest();
        request.setPhone(phone);
        smsCode.setBody(context,request);
        smsCode.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {
            @Override
            public void onSuccess(String tag, BaseResponse response) {
                // A null response gives no callback, so the view gets neither success nor failure.
                if (response != null){
                    callBack.getVertifyCodeSuccess();
                }

            }

            @Override
            public void onFailure(int code,String errorMessage) {
                callBack.getVertifyCodeFail(code,errorMessage);
            }
        });

        smsCode.post();
    }

    @Override
    public void checkVertifyCode(Context context,String phone, String code) {
        if (!NetUtils.isNetworkConnected(context)) {
            CToast.show(context, R.string.vertify_network_exception);
            callBack.checkVertifyCodeFail(IVertifyCallBack.erroCodeNetNotOpen,context.getString(R.string.vertify_network_exception));
            return;
        }
        Login login = new Login();
        LoginRequest request = new LoginRequest();
        request.setPhone(phone);
        request.setSmscode(code);
        login.setBody(context,request);
        login.setCallBack(new HttpBase.HttpCallBack<LoginResponse>() {
            @Override
            public void onSuccess(String tag, LoginResponse response) {
                if (response != null){
                    // Both flags are compared against 1, so any other value counts as not set.
                    int isTagSet = response.getIsTagSet();//是否有标签了
                    int isAllRequiredUserInfoSet = response.getIsAllRequiredUserInfoSet();//是否填写了必填的用户信息
                    // Only fully set-up users get token and phone persisted, so the "login_phone"
                    // key that MyPresenter reads exists only for them.
                    if (isTagSet == 1 && isAllRequiredUserInfoSet == 1){
                        SpUtils.put(context,"login_token",response.getToken());
                        SpUtils.put(context,"login_phone",phone);
                    }
                    // Set in every success case, including incomplete setup, so later requests
                    // such as InfoPresenter's can read the token from HomeManager.
                    HomeManager.get().setPhone(phone);
                    HomeManager.get().setToken(response.getToken());
                    // The flags reach the view as booleans: for example, isTagSet 1 with
                    // isAllRequiredUserInfoSet 0 gives (true, false).
                    callBack.checkVertifyCodeSuccess(isTagSet == 1,isAllRequiredUserInfoSet == 1);
                }

            }

            @Override
            public void onFailure(int code,String errorMessage) {
                callBack.checkVertifyCodeFail(code,errorMessage);
            }
        });
        login.post();
    }
}
