/*
 * Fetches velnolia_coin/detail for a ScoreRequest and reports ScoreResponse as the reply class.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.HttpBase;

public class Score extends HttpBase<ScoreRequest, ScoreResponse> {

    @Override
    public String getApiName() {
        return "velnolia_coin/detail";
    }

    @Override
    public Class getRes() {
        return ScoreResponse.class;
    }
}
