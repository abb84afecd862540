/*
 * Reply for ShouldFollowPlan holding one shouldAlert flag, read through isShouldAlert.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;

public class ShouldFollowPlanResponse extends BaseResponse {
    private boolean shouldAlert;

    public boolean isShouldAlert() {
        return shouldAlert;
    }

    public void setShouldAlert(boolean shouldAlert) {
        this.shouldAlert = shouldAlert;
    }
}
