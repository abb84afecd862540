/*
 * Sends a YWHYRequest, naming a tki and a medicine, to "tki_with_medicine/suggestion" and reads
 * the reply as YWHYResponse.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.HttpBase;

/**
 * 药物和药物交互
 */
public class YWHY extends HttpBase<YWHYRequest, YWHYResponse> {
    @Override
    public Class getRes() {
        return YWHYResponse.class;
    }

    @Override
    public String getApiName() {
        return "tki_with_medicine/suggestion";
    }
}
