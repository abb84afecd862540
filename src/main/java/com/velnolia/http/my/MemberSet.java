/*
 * Targets userinfo/setwanttobemember, next to the getwanttobemember path used by MemberGet; the
 * request type is plain BaseRequest and only BaseResponse comes back.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

/*
* remark 设置是否为白加黑管家
* */
public class MemberSet extends HttpBase<BaseRequest, BaseResponse> {
    @Override
    public String getApiName() {
        return "userinfo/setwanttobemember";
    }

    @Override
    public Class getRes() {
        return BaseResponse.class;
    }
}
