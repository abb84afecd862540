/*
 * Response for HDFUrl carrying one hdfUrl string, matching the hdfUrl slot kept in HomeManager.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;

public class HDFUrlResponse extends BaseResponse {

    private String hdfUrl;

    public String getHdfUrl() {
        return hdfUrl;
    }

    public void setHdfUrl(String hdfUrl) {
        this.hdfUrl = hdfUrl;
    }
}
