/*
 * Posts a MedicinePlanNoticeRequest to medicine_plan/enable; any data object in the reply parses
 * into a plain BaseResponse.
 */
package com.velnolia.http.drug;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

public class MedicinePlanNotice extends HttpBase<MedicinePlanNoticeRequest, BaseResponse> {
    @Override
    public Class getRes() {
        return BaseResponse.class;
    }

    @Override
    public String getApiName() {
        return "medicine_plan/enable";
    }
}
