/*
 * Declares the "login/logout" call with LogoutRequest, the same endpoint ExitLogin uses.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

public class Logout extends HttpBase<LogoutRequest, BaseResponse> {

    @Override
    public Class<BaseResponse> getRes() {
        return BaseResponse.class;
    }

    @Override
    public String getApiName() {
        return "login/logout";
    }
}
