/*
 * Declares the login call, sending LoginRequest and parsing the reply as LoginResponse.
 */
package com.velnolia.http;

import com.velnolia.http.base.HttpBase;

/**
 * 登录接口
 */
public class Login extends HttpBase<LoginRequest,LoginResponse> {
    @Override
    public Class getRes() {
        return LoginResponse.class;
    }

    @Override
    public String getApiName() {
        return "/login/login";
    }
}
