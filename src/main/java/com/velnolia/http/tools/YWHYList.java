/*
 * Requests the "tki_with_medicine/dropdownlist" entries with a bare BaseRequest, answered by
 * YWHYListResponse whose tki values BLFYActivity shows as rows.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

/**
 * 药物和药物交互下拉列表
 */
public class YWHYList extends HttpBase<BaseRequest, YWHYListResponse> {
    @Override
    public Class getRes() {
        return YWHYListResponse.class;
    }

    @Override
    public String getApiName() {
        return "tki_with_medicine/dropdownlist";
    }


}
