/*
 * Declares the "login/sendsms" call with SmsCodeRequest; its typed getRes returns a plain
 * BaseResponse.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

/**
 * 获取验证码
 */
public class SmsCode extends HttpBase<SmsCodeRequest, BaseResponse> {
    @Override
    public Class<BaseResponse> getRes() {
        return BaseResponse.class;
    }

    @Override
    public String getApiName() {
        return "login/sendsms";
    }
}
