/*
 * Declares the "login/islogin" call with IsLoginRequest; the typed getRes returns only
 * BaseResponse.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

public class IsLogin extends HttpBase<IsLoginRequest,BaseResponse> {
    @Override
    public Class<BaseResponse> getRes() {
        return BaseResponse.class;
    }

    @Override
    public String getApiName() {
        return "login/islogin";
    }
}
