/*
 * Declares the "medicine_sign/shouldalert" call with a plain BaseRequest, returning
 * ShouldSignResponse.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

/**
 * 是否需要提醒用药签到
 */
public class ShouldSign extends HttpBase<BaseRequest,ShouldSignResponse>{
    @Override
    public Class getRes() {
        return ShouldSignResponse.class;
    }

    @Override
    public String getApiName() {
        return "medicine_sign/shouldalert";
    }
}
