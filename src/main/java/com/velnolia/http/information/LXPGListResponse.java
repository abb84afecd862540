/*
 * Carries one page of past LXPG evaluations plus the latest one. list holds totalPages and
 * LXPGData items, while latest holds a single LXPGData read apart from the page. Each LXPGData
 * keeps the LXPGResponse result fields and adds createdAt, month and bcrAblIs.
 */
package com.velnolia.http.information;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.tools.LXPGResponse;

import java.util.List;

public class LXPGListResponse extends BaseResponse {
    private LXPGListData list;
    /**
     * Stays null when the reply omits it, even if the page data is not empty.
     */
    private LXPGData latest;

    public LXPGListData getList() {
        return list;
    }

    public void setList(LXPGListData list) {
        this.list = list;
    }

    public LXPGData getLatest() {
        return latest;
    }

    public void setLatest(LXPGData latest) {
        this.latest = latest;
    }

    public static class LXPGListData {
        private int totalPages;
        private List<LXPGData> data;

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public List<LXPGData> getData() {
            return data;
        }

        public void setData(List<LXPGData> data) {
            this.data = data;
        }
    }

    /**
     * A past evaluation: the LXPGResponse result plus when it was made and what was entered.
     */
    public static class LXPGData extends LXPGResponse {
        private String createdAt;
        /**
         * month is an int, reading 0 when unset; bcrAblIs is a String, so its value is kept
         * exactly as sent with no numeric parsing.
         */
        private int month;
        private String bcrAblIs;

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public String getBcrAblIs() {
            return bcrAblIs;
        }

        public void setBcrAblIs(String bcrAblIs) {
            this.bcrAblIs = bcrAblIs;
        }
    }
}
