package com.velnolia.http.news;

import com.velnolia.http.base.BaseRequest;

/**
 * 文章分类
 */
public class NewsCategoryRequest extends BaseRequest {
}
