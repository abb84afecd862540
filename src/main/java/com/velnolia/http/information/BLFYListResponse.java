/*
 * Carries one page of BLFY history plus the latest entry. list holds totalPages and the page's
 * BLFYListData items, while latest holds a single item of the same shape outside the page. Every
 * field stays null or 0 until set, and the class does no parsing.
 */
package com.velnolia.http.information;

import com.velnolia.http.base.BaseResponse;

import java.util.List;

public class BLFYListResponse extends BaseResponse {
    private BLFYListTemp list;
    /**
     * Sits outside the page, so it can be read even when the page data is empty; it stays null
     * when the reply omits it.
     */
    private BLFYListData latest;

    public BLFYListTemp getList() {
        return list;
    }

    public void setList(BLFYListTemp list) {
        this.list = list;
    }

    public BLFYListData getLatest() {
        return latest;
    }

    public void setLatest(BLFYListData latest) {
        this.latest = latest;
    }

    public static class BLFYListTemp {
        private int totalPages;
        private List<BLFYListData> data;

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public List<BLFYListData> getData() {
            return data;
        }

        public void setData(List<BLFYListData> data) {
            this.data = data;
        }
    }

    public static class BLFYListData {
        private String badEffect;
        /**
         * An int like BLFYDictResponse.BadEffectData.badEffectLevel, so a recorded level can be
         * compared with a dictionary entry's level directly.
         */
        private int badEffectLevel;
        private String badEffectDetail;
        /**
         * A single string here, while BLFYDictResponse returns treatment entries as a list.
         */
        private String treatment;
        /**
         * The raw string from the reply; no date parsing happens in this class.
         */
        private String createdAt;

        public String getBadEffect() {
            return badEffect;
        }

        public void setBadEffect(String badEffect) {
            this.badEffect = badEffect;
        }

        public int getBadEffectLevel() {
            return badEffectLevel;
        }

        public void setBadEffectLevel(int badEffectLevel) {
            this.badEffectLevel = badEffectLevel;
        }

        public String getBadEffectDetail() {
            return badEffectDetail;
        }

        public void setBadEffectDetail(String badEffectDetail) {
            this.badEffectDetail = badEffectDetail;
        }

        public String getTreatment() {
            return treatment;
        }

        public void setTreatment(String treatment) {
            this.treatment = treatment;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }
    }
}
