/*
 * Requests member/get with a MemberDetailGetRequest, which adds no fields, and reports
 * MemberDetailGetResponse as the class of the reply.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.HttpBase;

/**
 * <pre>
 *     desc   : 黑加黑档案支持
 * </pre>
 */
public class MemberDetailGet extends HttpBase<MemberDetailGetRequest, MemberDetailGetResponse> {
    @Override
    public String getApiName() {
        return "member/get";
    }

    @Override
    public Class getRes() {
        return MemberDetailGetResponse.class;
    }
}
