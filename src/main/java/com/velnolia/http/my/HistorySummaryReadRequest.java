/*
 * Holds the single summaryId, kept as a String, that the history-summary read call sends.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;

public class HistorySummaryReadRequest extends BaseRequest{
    private String summaryId;

    public String getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(String summaryId) {
        this.summaryId = summaryId;
    }
}
