/*
 * Posts a HistorySummaryReadRequest, which names one summary id, to member_history_summary/read
 * and expects only BaseResponse back.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;

public class HistorySummaryRead extends HttpBase<HistorySummaryReadRequest, BaseResponse>{
    @Override
    public String getApiName() {
        return "member_history_summary/read";
    }

    @Override
    public Class getRes() {
        return BaseResponse.class;
    }
}
