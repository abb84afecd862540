/*
 * Names the userinfo/setusertag endpoint for HttpBase, extended raw without type arguments, and
 * gives BaseResponse as its response class.
 */
package com.velnolia.http.label;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

/**
 *      上传用户标签
 */
public class UploadLabel extends HttpBase {
    @Override
    public String getApiName() {
        return "userinfo/setusertag";
    }

    @Override
    public Class getRes() {
        return BaseResponse.class;
    }
}
