/*
 * Reply with two text fields, a suggestion and the reason for it, both null until set.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.BaseResponse;

public class SWHYResponse extends BaseResponse {
    private String suggestion;
    private String reason;

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
