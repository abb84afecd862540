package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;

/**
 * Login reply: a token string plus two int fields, isTagSet and isAllRequiredUserInfoSet, whose
 * values are not interpreted anywhere here.
 */
public class LoginResponse extends BaseResponse{
    private String token;

    /**
     * Stored as an int rather than a boolean; the code here gives its values no meaning.
     */
    private int isTagSet;

    private int isAllRequiredUserInfoSet;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIsTagSet() {
        return isTagSet;
    }

    public void setIsTagSet(int isTagSet) {
        this.isTagSet = isTagSet;
    }

    public int getIsAllRequiredUserInfoSet() {
        return isAllRequiredUserInfoSet;
    }

    public void setIsAllRequiredUserInfoSet(int isAllRequiredUserInfoSet) {
        this.isAllRequiredUserInfoSet = isAllRequiredUserInfoSet;
    }
}
