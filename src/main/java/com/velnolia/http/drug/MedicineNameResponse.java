/*
 * Reply carrying a flat list of strings beyond the BaseResponse fields, null until set.
 */
package com.velnolia.http.drug;

import com.velnolia.http.base.BaseResponse;

import java.util.List;

public class MedicineNameResponse extends BaseResponse {
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
