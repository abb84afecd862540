/*
 * Declares the "medicine_sign/history" call with SignHistoryRequest, parsing the reply as
 * SignHistoryResponse.
 */
package com.velnolia.http;

import com.velnolia.http.base.HttpBase;

/**
 * 签到历史
 */
public class SignHistory extends HttpBase<SignHistoryRequest,SignHistoryResponse>{
    @Override
    public Class getRes() {
        return SignHistoryResponse.class;
    }

    @Override
    public String getApiName() {
        return "medicine_sign/history";
    }
}
