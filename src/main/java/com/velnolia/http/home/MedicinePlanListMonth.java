/*
 * Binds medicine_sign/signdaysbymonth to its request type and to MedicinePlanListMonthResponse,
 * whose list holds per-date sign counts.
 */
package com.velnolia.http.home;

import com.velnolia.http.base.HttpBase;

public class MedicinePlanListMonth extends HttpBase<MedicinePlanListMonthRequest, MedicinePlanListMonthResponse> {
    @Override
    public Class getRes() {
        return MedicinePlanListMonthResponse.class;
    }

    @Override
    public String getApiName() {
        return "medicine_sign/signdaysbymonth";
    }
}
