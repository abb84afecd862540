/*
 * Request body carrying medicinePlanId as an int, so it serializes as a JSON number, alongside any
 * BaseRequest fields.
 */
package com.velnolia.http.drug;

import com.velnolia.http.base.BaseRequest;

public class MedicinePlanDeleteRequest extends BaseRequest {
    private int medicinePlanId;

    public int getMedicinePlanId() {
        return medicinePlanId;
    }

    public void setMedicinePlanId(int medicinePlanId) {
        this.medicinePlanId = medicinePlanId;
    }
}
