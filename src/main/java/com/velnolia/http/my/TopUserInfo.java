/*
 * Calls userinfo/usertoppart with a bare BaseRequest and reports TopUserInfoResponse, the bean of
 * name, medals, rank and counts.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

public class TopUserInfo extends HttpBase<BaseRequest, TopUserInfoResponse> {

    @Override
    public String getApiName() {
        return "userinfo/usertoppart";
    }

    @Override
    public Class getRes() {
        return TopUserInfoResponse.class;
    }
}
