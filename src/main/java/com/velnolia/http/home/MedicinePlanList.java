/*
 * Binds medicine_plan/list, sending a MedicinePlanListRequest and parsing the reply's data object
 * into MedicinePlanListResponse.
 */
package com.velnolia.http.home;

import com.velnolia.http.base.HttpBase;

public class MedicinePlanList extends HttpBase<MedicinePlanListRequest, MedicinePlanListResponse> {
    @Override
    public Class getRes() {
        return MedicinePlanListResponse.class;
    }

    @Override
    public String getApiName() {
        return "medicine_plan/list";
    }
}
