/*
 * Binds bad_effect/history, sending a BLFYListRequest and parsing the reply's data object into
 * BLFYListResponse.
 */
package com.velnolia.http.information;

import com.velnolia.http.base.HttpBase;

public class BLFYList extends HttpBase<BLFYListRequest,BLFYListResponse> {
    @Override
    public Class getRes() {
        return BLFYListResponse.class;
    }

    @Override
    public String getApiName() {
        return "bad_effect/history";
    }
}
