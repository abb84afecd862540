/*
 * Declares the "bad_effect/list" call to HttpBase, with BaseRequest as request type and
 * BLFYResponse as response.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

/**
 * 不良反应接口
 */
public class BLFY extends HttpBase<BaseRequest,BLFYResponse>{
    @Override
    public Class getRes() {
        return BLFYResponse.class;
    }

    @Override
    public String getApiName() {
        return "bad_effect/list";
    }
}
