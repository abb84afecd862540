/*
 * Logout body naming the phone to sign out, next to the inherited token.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseRequest;

public class LogoutRequest extends BaseRequest {
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
