/*
 * Raw-typed binding to medicine/dosagelist, so setBody accepts any object; data parses into
 * MedicineDosisResponse.
 */
package com.velnolia.http.drug;

import com.velnolia.http.base.HttpBase;

public class MedicineDosis extends HttpBase {
    @Override
    public Class getRes() {
        return MedicineDosisResponse.class;
    }

    @Override
    public String getApiName() {
        return "medicine/dosagelist";
    }
}
