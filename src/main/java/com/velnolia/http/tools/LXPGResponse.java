/*
 * Extends BaseResponse with two evaluation strings, a result and its detail, as the reply of the
 * LXPG call.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.BaseResponse;

public class LXPGResponse extends BaseResponse {
    /**
     * Both start null and stay so until their setters are called.
     */
    private String evaluateResult;
    private String evaluateResultDetail;

    public String getEvaluateResult() {
        return evaluateResult;
    }

    public void setEvaluateResult(String evaluateResult) {
        this.evaluateResult = evaluateResult;
    }

    public String getEvaluateResultDetail() {
        return evaluateResultDetail;
    }

    public void setEvaluateResultDetail(String evaluateResultDetail) {
        this.evaluateResultDetail = evaluateResultDetail;
    }
}
