package com.velnolia.http.base;

/**
 * Body of every call. The token stays null, and is left out of the JSON, until it is set.
 */
public class BaseRequest {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
