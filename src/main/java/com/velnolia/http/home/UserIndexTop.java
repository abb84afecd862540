/*
 * Posts a plain BaseRequest to userinfo/indextoppart and parses the reply's data object into
 * UserIndexTopResponse.
 */
package com.velnolia.http.home;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

public class UserIndexTop extends HttpBase<BaseRequest,UserIndexTopResponse> {
    @Override
    public Class getRes() {
        return UserIndexTopResponse.class;
    }

    @Override
    public String getApiName() {
        return "userinfo/indextoppart";
    }
}
