/*
 * Reply holding a single suggestion text, null until set, beyond the BaseResponse fields.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.BaseResponse;

public class YWHYResponse extends BaseResponse {
    private String suggestion;

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }
}
