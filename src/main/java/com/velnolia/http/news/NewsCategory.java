/*
 * Binds the "news_group/list" endpoint to NewsCategoryRequest input and NewsCategoryResponse
 * output through the getRes and getApiName overrides.
 */
package com.velnolia.http.news;

import com.velnolia.http.base.HttpBase;

/**
 * 获取文章分类列表
 */
public class NewsCategory extends HttpBase<NewsCategoryRequest, NewsCategoryResponse> {

    @Override
    public Class getRes() {
        return NewsCategoryResponse.class;
    }

    @Override
    public String getApiName() {
        return "news_group/list";
    }
}
