/*
 * Reply to an upload with url and hashName strings; ETRecordListResponse.ETRecordData extends it,
 * so record list entries share these fields.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;

public class UploadResponse extends BaseResponse {
    private String url;
    private String hashName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHashName() {
        return hashName;
    }

    public void setHashName(String hashName) {
        this.hashName = hashName;
    }
}
