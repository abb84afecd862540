/*
 * Binds medicine_plan/add to MedicinePlanAddRequest and parses the reply's data object into
 * MedicinePlanAddResponse.
 */
package com.velnolia.http.drug;

import com.velnolia.http.base.HttpBase;

public class MedicinePlanAdd extends HttpBase<MedicinePlanAddRequest, MedicinePlanAddResponse> {
    @Override
    public Class getRes() {
        return MedicinePlanAddResponse.class;
    }

    @Override
    public String getApiName() {
        return "medicine_plan/add";
    }
}
