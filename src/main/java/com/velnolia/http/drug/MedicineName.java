/*
 * Raw-typed binding to medicine/list, so setBody accepts any object; data parses into
 * MedicineNameResponse.
 */
package com.velnolia.http.drug;

import com.velnolia.http.base.HttpBase;

public class MedicineName extends HttpBase {

    @Override
    public Class getRes() {
        return MedicineNameResponse.class;
    }

    @Override
    public String getApiName() {
        return "medicine/list";
    }
}
