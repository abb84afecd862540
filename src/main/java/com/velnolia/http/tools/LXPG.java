/*
 * Maps LXPGRequest to the "curative_effect/evaluate" endpoint and reads the reply as LXPGResponse.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.HttpBase;

public class LXPG extends HttpBase<LXPGRequest, LXPGResponse> {

    @Override
    public Class getRes() {
        return LXPGResponse.class;
    }

    @Override
    public String getApiName() {
        return "curative_effect/evaluate";
    }
}
