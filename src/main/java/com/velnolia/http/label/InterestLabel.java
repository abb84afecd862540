/*
 * Configures the shared HttpBase call for the interest_tag/list endpoint, which takes a plain
 * BaseRequest and reports InterestLabelResponse as its result class.
 */
package com.velnolia.http.label;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

/**
 * <pre>
 *     desc   : 用户标签
 * </pre>
 */
public class InterestLabel extends HttpBase<BaseRequest,InterestLabelResponse> {
    @Override
    public String getApiName() {
        return "interest_tag/list";
    }

    @Override
    public Class getRes() {
        return InterestLabelResponse.class;
    }
}
