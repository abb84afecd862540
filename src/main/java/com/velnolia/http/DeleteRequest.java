/*
 * Request type for Delete, adding one hashName string to whatever BaseRequest already holds.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseRequest;

public class DeleteRequest extends BaseRequest {
    private String hashName;

    public String getHashName() {
        return hashName;
    }

    public void setHashName(String hashName) {
        this.hashName = hashName;
    }
}
