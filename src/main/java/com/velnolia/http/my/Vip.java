/*
 * Requests the ranking from userinfo/getrank with an empty BaseRequest and reports VipResponse as
 * the reply class.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

/*
* remark vip排名
* */
public class Vip extends HttpBase<BaseRequest, VipResponse> {

    @Override
    public String getApiName() {
        return "userinfo/getrank";
    }

    @Override
    public Class getRes() {
        return VipResponse.class;
    }
}
