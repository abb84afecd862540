/*
 * Sends a MemberDetailSaveRequest to member/save and gets back MemberDetailSaveResponse, which
 * adds nothing to BaseResponse.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.HttpBase;

public class MemberDetailSave extends HttpBase<MemberDetailSaveRequest,MemberDetailSaveResponse>{
    @Override
    public Class<MemberDetailSaveResponse> getRes() {
        return MemberDetailSaveResponse.class;
    }

    @Override
    public String getApiName() {
        return "member/save";
    }
}
