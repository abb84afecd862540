/*
 * Posts a MedicinePlanDeleteRequest to medicine_plan/del; any data object parses into a plain
 * BaseResponse with no fields.
 */
package com.velnolia.http.drug;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

public class MedicinePlanDelete extends HttpBase<MedicinePlanDeleteRequest, BaseResponse> {
    @Override
    public Class getRes() {
        return BaseResponse.class;
    }

    @Override
    public String getApiName() {
        return "medicine_plan/del";
    }
}
