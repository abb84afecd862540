package com.velnolia.http.drug;

/**
 * The add fields for an existing plan.
 */
public class MedicinePlanUpdateRequest extends MedicinePlanAddRequest {
    private int medicinePlanId;

    public int getMedicinePlanId() {
        return medicinePlanId;
    }

    public void setMedicinePlanId(int medicinePlanId) {
        this.medicinePlanId = medicinePlanId;
    }
}
