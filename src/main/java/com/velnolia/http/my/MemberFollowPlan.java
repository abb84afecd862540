/*
 * Lists follow-up plans from member_followup_plan/list; the request is a bare BaseRequest and the
 * reply is read as MemberFollowPlanResponse.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

public class MemberFollowPlan extends HttpBase<BaseRequest, MemberFollowPlanResponse> {
    @Override
    public String getApiName() {
        return "member_followup_plan/list";
    }

    @Override
    public Class getRes() {
        return MemberFollowPlanResponse.class;
    }
}
