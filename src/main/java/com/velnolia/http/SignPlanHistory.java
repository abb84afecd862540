/*
 * Declares the "medicine_sign/historybyplan" call; it takes SignPlanHistoryRequest but shares
 * SignHistoryResponse with SignHistory.
 */
package com.velnolia.http;

import com.velnolia.http.base.HttpBase;

/**
 * 计划签到
 */
public class SignPlanHistory extends HttpBase<SignPlanHistoryRequest,SignHistoryResponse>{
    @Override
    public Class getRes() {
        return SignHistoryResponse.class;
    }

    @Override
    public String getApiName() {
        return "medicine_sign/historybyplan";
    }
}
