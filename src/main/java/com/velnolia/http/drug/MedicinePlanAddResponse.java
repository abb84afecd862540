/*
 * Holds the medicinePlanId from a medicine_plan/add reply's data object, which is left at 0 when
 * the key is absent.
 */
package com.velnolia.http.drug;

import com.velnolia.http.base.BaseResponse;

public class MedicinePlanAddResponse extends BaseResponse {
    private int medicinePlanId;

    public int getMedicinePlanId() {
        return medicinePlanId;
    }

    public void setMedicinePlanId(int medicinePlanId) {
        this.medicinePlanId = medicinePlanId;
    }
}
