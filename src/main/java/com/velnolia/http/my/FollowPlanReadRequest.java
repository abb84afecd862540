/*
 * Request body naming one plan by its planId string, on top of the shared BaseRequest fields.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;

public class FollowPlanReadRequest extends BaseRequest {
    private String planId;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
