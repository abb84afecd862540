/*
 * Queries member/ismember with an empty BaseRequest and returns IsMemberResponse, whose one
 * boolean tells whether the user is a member.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

/*
 * remark 是否是白加黑管家
 * */
public class IsMember extends HttpBase<BaseRequest, IsMemberResponse> {
    @Override
    public String getApiName() {
        return "member/ismember";
    }

    @Override
    public Class getRes() {
        return IsMemberResponse.class;
    }
}
