/*
 * Declares the "bad_effect/dict" call, sending a plain BaseRequest and parsing the reply as
 * BLFYDictResponse.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

public class BLFYDict extends HttpBase<BaseRequest,BLFYDictResponse> {
    @Override
    public Class getRes() {
        return BLFYDictResponse.class;
    }

    @Override
    public String getApiName() {
        return "bad_effect/dict";
    }
}
