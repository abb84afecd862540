/*
 * Reply with three strings, base, record and tki, each holding a JSON object as text.
 * MyInfoActivity parses each one separately and treats an empty value as an empty object.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;

/**
 * The three entries that UserInfoUpdateRequest sends back.
 */
public class UserInfoResponse extends BaseResponse {
    private String base;
    private String record;
    private String tki;

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getTki() {
        return tki;
    }

    public void setTki(String tki) {
        this.tki = tki;
    }
}
