/*
 * Request body carrying medicinePlanId as a String, so it serializes as a JSON string rather than
 * as a number.
 */
package com.velnolia.http.drug;

import com.velnolia.http.base.BaseRequest;

public class MedicinePlanNoticeRequest extends BaseRequest {

    private String medicinePlanId;

    public String getMedicinePlanId() {
        return medicinePlanId;
    }

    public void setMedicinePlanId(String medicinePlanId) {
        this.medicinePlanId = medicinePlanId;
    }
}
