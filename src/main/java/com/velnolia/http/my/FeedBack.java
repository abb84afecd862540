/*
 * Sends a FeedBackRequest to suggestion/add through HttpBase; getRes reports BaseResponse, so the
 * reply carries only the common fields.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

public class FeedBack extends HttpBase<FeedBackRequest, BaseResponse> {
    @Override
    public Class<BaseResponse> getRes() {
        return BaseResponse.class;
    }

    @Override
    public String getApiName() {
        return "suggestion/add";
    }
}
