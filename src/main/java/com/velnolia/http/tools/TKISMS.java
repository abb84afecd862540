/*
 * Binds TKISMSRequest and TKISMSResponse to the "tki_instruction/list" endpoint through the getRes
 * and getApiName overrides.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.HttpBase;

/**
 * TKI用药须知列表
 */
public class TKISMS extends HttpBase<TKISMSRequest, TKISMSResponse> {
    @Override
    public Class getRes() {
        return TKISMSResponse.class;
    }

    @Override
    public String getApiName() {
        return "tki_instruction/list";
    }
}
