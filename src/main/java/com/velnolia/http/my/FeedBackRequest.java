/*
 * Request body carrying a free-text content string on top of the shared BaseRequest fields.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;

public class FeedBackRequest extends BaseRequest {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
