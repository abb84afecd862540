/*
 * Declares the "medicine_sign/add" call, sending a SignRequest and expecting only BaseResponse
 * fields.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

/**
 * 用药签到
 */
public class Sign extends HttpBase<SignRequest,BaseResponse> {
    @Override
    public Class getRes() {
        return BaseResponse.class;
    }

    @Override
    public String getApiName() {
        return "medicine_sign/add";
    }
}
