/*
 * Wraps one page of uploaded records. list holds totalPages and the page's entries, and each entry
 * reuses the url and hashName fields of UploadResponse and adds a check time and group.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;

import java.util.List;

public class ETRecordListResponse extends BaseResponse {
    private ETRecordTemp list;

    public ETRecordTemp getList() {
        return list;
    }

    public void setList(ETRecordTemp list) {
        this.list = list;
    }

    public static class ETRecordTemp {
        /**
         * Total page count as the reply gives it; compare it with the requested page to tell
         * whether more remain.
         */
        private int totalPages;
        private List<ETRecordData> data;

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public List<ETRecordData> getData() {
            return data;
        }

        public void setData(List<ETRecordData> data) {
            this.data = data;
        }
    }

    /**
     * An uploaded record as the list returns it: the UploadResponse fields plus the check time
     * and group.
     */
    public static class ETRecordData extends UploadResponse {
        /**
         * Both are kept as the raw strings the reply sends; no parsing or grouping happens in this
         * class.
         */
        private String checkTime;
        private String group;

        public String getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }
    }
}
