/*
 * Pairs NewsCategoryListRequest with NewsCategoryListResponse for the "news/list2" endpoint;
 * getRes returns the class matching the second type argument.
 */
package com.velnolia.http.news;

import com.velnolia.http.base.HttpBase;

/**
 * 文章分类列表
 */
public class NewsCategoryList extends HttpBase<NewsCategoryListRequest, NewsCategoryListResponse> {

    @Override
    public Class getRes() {
        return NewsCategoryListResponse.class;
    }

    @Override
    public String getApiName() {
        return "news/list2";
    }
}
