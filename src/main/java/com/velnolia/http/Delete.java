/*
 * Declares the "upload/del_electronicrecord" call with DeleteRequest, expecting only the fields of
 * BaseResponse back.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

/**
 * 删除电子病历
 */
public class Delete extends HttpBase<DeleteRequest,BaseResponse>{
    @Override
    public Class getRes() {
        return BaseResponse.class;
    }

    @Override
    public String getApiName() {
        return "upload/del_electronicrecord";
    }
}
