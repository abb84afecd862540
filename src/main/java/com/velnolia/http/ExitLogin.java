/*
 * Declares the "login/logout" call with ExitLoginRequest; Logout names the same endpoint with
 * LogoutRequest.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

public class ExitLogin extends HttpBase<ExitLoginRequest,BaseResponse> {
    @Override
    public Class getRes() {
        return BaseResponse.class;
    }

    @Override
    public String getApiName() {
        return "login/logout";
    }
}
