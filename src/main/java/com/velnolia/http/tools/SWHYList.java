/*
 * Fetches the "tki_with_food/dropdownlist" entries with a bare BaseRequest; BLFYActivity sends
 * only the token and keeps each entry's food value.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

/**
 * 食物和药物交互下拉列表
 */
public class SWHYList extends HttpBase<BaseRequest, SWHYListResponse> {
    @Override
    public Class getRes() {
        return SWHYListResponse.class;
    }

    @Override
    public String getApiName() {
        return "tki_with_food/dropdownlist";
    }
}
