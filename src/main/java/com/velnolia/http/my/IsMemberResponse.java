/*
 * Wraps one boolean flag; the field is named isMember while the accessors use the bean property
 * name member.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;

public class IsMemberResponse extends BaseResponse {
    private boolean isMember;

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }
}
