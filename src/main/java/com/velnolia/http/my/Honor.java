/*
 * Calls userinfo/getmedals with an empty BaseRequest and reports HonorResponse, whose list of
 * medal entries is the payload.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

/*
* remark 荣誉接口
* */
public class Honor extends HttpBase<BaseRequest, HonorResponse> {
    @Override
    public String getApiName() {
        return "userinfo/getmedals";
    }

    @Override
    public Class getRes() {
        return HonorResponse.class;
    }
}
