/*
 * Sends an InformationRequest to news/list; the data object of each reply becomes an
 * InformationResponse.
 */
package com.velnolia.http.information;

import com.velnolia.http.base.HttpBase;

/*
资讯列表接口
 */
public class Information extends HttpBase<InformationRequest, InformationResponse> {
    @Override
    public Class getRes() {
        return InformationResponse.class;
    }

    @Override
    public String getApiName() {
        return "news/list";
    }
}
