/*
 * Targets member_followup_plan/read with a FollowPlanReadRequest and reads the reply as a plain
 * BaseResponse with no extra data.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

public class FollowPlanRead extends HttpBase<FollowPlanReadRequest, BaseResponse> {
    @Override
    public String getApiName() {
        return "member_followup_plan/read";
    }

    @Override
    public Class getRes() {
        return BaseResponse.class;
    }
}
