/*
 * Declares the same "upload/del_electronicrecord" endpoint as Delete, but with DeletePhotoRequest
 * as its request type.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

/**
 * 删除病历
 */
public class DeletePhoto extends HttpBase<DeletePhotoRequest,BaseResponse>{
    @Override
    public Class getRes() {
        return BaseResponse.class;
    }

    @Override
    public String getApiName() {
        return "upload/del_electronicrecord";
    }
}
