/*
 * Holds the three String values sent by the user info update call: base, record and tki.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;

public class UserInfoUpdateRequest extends BaseRequest {
    /**
     * All three are plain Strings with no parsing here; any left unset stay null.
     */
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
