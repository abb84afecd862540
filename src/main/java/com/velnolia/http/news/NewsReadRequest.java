/*
 * Request body naming one news item by newsId, alongside the shared BaseRequest fields.
 */
package com.velnolia.http.news;

import com.velnolia.http.base.BaseRequest;

public class NewsReadRequest extends BaseRequest {
    private String newsId;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }
}
