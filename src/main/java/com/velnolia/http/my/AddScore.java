/*
 * Points HttpBase at velnolia_coin/addcoin, taking an AddScoreRequest and expecting only the
 * common BaseResponse fields back.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

public class AddScore extends HttpBase<AddScoreRequest, BaseResponse> {
    @Override
    public String getApiName() {
        return "velnolia_coin/addcoin";
    }

    @Override
    public Class getRes() {
        return BaseResponse.class;
    }
}
