/*
 * Posts a MedicinePlanUpdateRequest to medicine_plan/update; success carries no typed fields,
 * because data parses into BaseResponse.
 */
package com.velnolia.http.drug;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

public class MedicinePlanUpdate extends HttpBase<MedicinePlanUpdateRequest, BaseResponse> {
    @Override
    public Class getRes() {
        return BaseResponse.class;
    }

    @Override
    public String getApiName() {
        return "medicine_plan/update";
    }
}
