/*
 * Holds a reply whose only payload beyond the BaseResponse fields is a flat list of strings, null
 * until set.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;

import java.util.List;

public class BLFYResponse extends BaseResponse {
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
