/*
 * Loads userinfo/index with an empty BaseRequest and reads the reply as UserInfoResponse.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

public class UserInfo extends HttpBase<BaseRequest, UserInfoResponse> {
    @Override
    public String getApiName() {
        return "userinfo/index";
    }

    @Override
    public Class getRes() {
        return UserInfoResponse.class;
    }
}
