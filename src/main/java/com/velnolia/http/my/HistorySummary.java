/*
 * Fetches the member history summary list from member_history_summary/list; it needs no request
 * fields beyond BaseRequest and returns HistorySummaryResponse.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

/*
* remark 历史小结
* */
public class HistorySummary extends HttpBase<BaseRequest, HistorySummaryResponse> {
    @Override
    public Class<HistorySummaryResponse> getRes() {
        return HistorySummaryResponse.class;
    }

    @Override
    public String getApiName() {
        return "member_history_summary/list";
    }
}
