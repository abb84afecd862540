package com.velnolia.http.drug;

import com.velnolia.http.base.BaseResponse;

import java.util.List;

/**
 * Each entry is a dose in mg as an integer string; callers parse it with Integer.parseInt.
 */
public class MedicineDosisResponse extends BaseResponse {
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
