/*
 * Request body that sends six member detail fields as strings, alongside the shared BaseRequest
 * fields. It matches MemberDetailGetResponse.MemberDetailData name for name. Nothing is checked
 * here, so any field left unset goes out as null.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;

public class MemberDetailSaveRequest extends BaseRequest {
    private String name;
    private String phone;
    private String email;
    private String location;
    private String qq;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
