/*
 * Declares the "hdf/hdfurl" call with a plain BaseRequest; the typed getRes returns
 * HDFUrlResponse.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

public class HDFUrl extends HttpBase<BaseRequest, HDFUrlResponse> {
    @Override
    public Class<HDFUrlResponse> getRes() {
        return HDFUrlResponse.class;
    }

    @Override
    public String getApiName() {
        return "hdf/hdfurl";
    }
}
