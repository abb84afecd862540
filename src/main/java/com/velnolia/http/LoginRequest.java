/*
 * Login body: the phone number and the smscode entered for it, beside the inherited token, which
 * may still be null before login.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseRequest;

public class LoginRequest extends BaseRequest {
    private String phone;
    private String smscode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSmscode() {
        return smscode;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }
}
