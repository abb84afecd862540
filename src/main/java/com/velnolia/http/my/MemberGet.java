/*
 * Reads the wantToBeMember flag from userinfo/getwanttobemember using an empty BaseRequest; the
 * flag arrives in MemberGetResponse.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

/*
* remark 获取是否为白加黑管家
* */
public class MemberGet extends HttpBase<BaseRequest, MemberGetResponse> {
    @Override
    public String getApiName() {
        return "userinfo/getwanttobemember";
    }

    @Override
    public Class getRes() {
        return MemberGetResponse.class;
    }
}
