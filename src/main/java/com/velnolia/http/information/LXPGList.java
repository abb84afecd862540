/*
 * Binds curative_effect/history, sending an LXPGListRequest and parsing the reply's data object
 * into LXPGListResponse.
 */
package com.velnolia.http.information;

import com.velnolia.http.base.HttpBase;

public class LXPGList extends HttpBase<LXPGListRequest,LXPGListResponse> {
    @Override
    public Class getRes() {
        return LXPGListResponse.class;
    }

    @Override
    public String getApiName() {
        return "curative_effect/history";
    }
}
