/*
 * Posts a NewsReadRequest to "news/read" and types the reply as a plain BaseResponse, so callers
 * see only BaseResponse's fields.
 */
package com.velnolia.http.news;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

/**
 * 文章阅读
 */
public class NewsRead extends HttpBase<NewsReadRequest, BaseResponse> {
    @Override
    public Class getRes() {
        return BaseResponse.class;
    }

    @Override
    public String getApiName() {
        return "news/read";
    }
}
