/*
 * Sends a BLFYPGRequest to "bad_effect/evaluate" and types the reply as a plain BaseResponse, so
 * only its fields reach the caller.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

/**
 * 不良反应评估
 */
public class BLFYPG extends HttpBase<BLFYPGRequest, BaseResponse> {

    @Override
    public Class getRes() {
        return BaseResponse.class;
    }

    @Override
    public String getApiName() {
        return "bad_effect/evaluate";
    }
}
