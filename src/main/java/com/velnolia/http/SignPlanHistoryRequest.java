package com.velnolia.http;

/**
 * SignHistoryRequest narrowed to one plan. The id comes from an intent extra, so it is a String
 * here.
 */
public class SignPlanHistoryRequest extends SignHistoryRequest {
    private String medicinePlanId;

    public String getMedicinePlanId() {
        return medicinePlanId;
    }

    public void setMedicinePlanId(String medicinePlanId) {
        this.medicinePlanId = medicinePlanId;
    }
}
