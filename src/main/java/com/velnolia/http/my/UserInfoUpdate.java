/*
 * Posts a UserInfoUpdateRequest to userinfo/update and expects only the common BaseResponse fields
 * in return.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

public class UserInfoUpdate extends HttpBase<UserInfoUpdateRequest, BaseResponse>{
    @Override
    public String getApiName() {
        return "userinfo/update";
    }

    @Override
    public Class getRes() {
        return BaseResponse.class;
    }
}
