/*
 * Carries one boolean, wantToBeMember, which is false until a value is set.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;

public class MemberGetResponse extends BaseResponse {

    private boolean wantToBeMember;

    public boolean isWantToBeMember() {
        return wantToBeMember;
    }

    public void setWantToBeMember(boolean wantToBeMember) {
        this.wantToBeMember = wantToBeMember;
    }
}
