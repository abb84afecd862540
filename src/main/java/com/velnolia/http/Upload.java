/*
 * Declares the "upload/electronicrecord" call on HttpBase without type arguments, with getRes
 * giving UploadResponse.
 */
package com.velnolia.http;

import com.velnolia.http.base.HttpBase;

/**
 * 图片上传
 */
public class Upload extends HttpBase {
    @Override
    public Class getRes() {
        return UploadResponse.class;
    }

    @Override
    public String getApiName() {
        return "upload/electronicrecord";
    }
}
