/*
 * Declares the "electronic_record/list" call, pairing ETRecordListRequest with an
 * ETRecordListResponse result.
 */
package com.velnolia.http;

import com.velnolia.http.base.HttpBase;

/**
 * 电子病例
 */
public class ETRecordList extends HttpBase<ETRecordListRequest,ETRecordListResponse>{
    @Override
    public Class getRes() {
        return ETRecordListResponse.class;
    }

    @Override
    public String getApiName() {
        return "electronic_record/list";
    }
}
