/*
 * Declares the "member_followup_plan/shouldalert" call with a plain BaseRequest; the reply's
 * shouldAlert flag is read through ShouldFollowPlanResponse.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

public class ShouldFollowPlan extends HttpBase<BaseRequest, ShouldFollowPlanResponse> {
    @Override
    public Class<ShouldFollowPlanResponse> getRes() {
        return ShouldFollowPlanResponse.class;
    }

    @Override
    public String getApiName() {
        return "member_followup_plan/shouldalert";
    }
}
