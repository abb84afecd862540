/*
 * Reply holding a list of summaries. Each entry has an id, a title, a content address and an int
 * read flag. Every field is a plain value with a getter and setter and no checks of its own.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;

import java.util.List;

public class HistorySummaryResponse extends BaseResponse {
    /**
     * Null until setList runs, since there is no empty default, so callers check it before
     * iterating.
     */
    private List<HistorySummaryData> list;

    public List<HistorySummaryData> getList() {
        return list;
    }

    public void setList(List<HistorySummaryData> list) {
        this.list = list;
    }

    /**
     * isread is 1 once the summary has been read.
     */
    public static class HistorySummaryData {
        private String summaryId;
        private String title;
        private String contentUrl;
        /**
         * Defaults to 0 when never set, so a summary without the flag counts as not yet read.
         */
        private int isread;

        public String getSummaryId() {
            return summaryId;
        }

        public void setSummaryId(String summaryId) {
            this.summaryId = summaryId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public int getIsread() {
            return isread;
        }

        public void setIsread(int isread) {
            this.isread = isread;
        }
    }
}
