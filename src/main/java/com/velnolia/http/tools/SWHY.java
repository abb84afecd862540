/*
 * Sends an SWHYRequest to "tki_with_food/suggestion" and expects the reply as SWHYResponse.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.HttpBase;

/**
 * 食物和药物交互
 */
public class SWHY extends HttpBase<SWHYRequest, SWHYResponse> {
    @Override
    public Class getRes() {
        return SWHYResponse.class;
    }

    @Override
    public String getApiName() {
        return "tki_with_food/suggestion";
    }
}
