/*
 * Declares the "medicine_sign/update" call with SignUpdateRequest, expecting only the fields of
 * BaseResponse back.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

public class SignUpdate extends HttpBase<SignUpdateRequest, BaseResponse> {
    @Override
    public Class getRes() {
        return BaseResponse.class;
    }

    @Override
    public String getApiName() {
        return "medicine_sign/update";
    }
}
