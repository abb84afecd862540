/*
 * Holds the medal list returned for the honor call; each entry is a nested HonorData bean, and
 * TopUserInfoResponse reuses that same nested type for its own medal list.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;

import java.util.List;

public class HonorResponse extends BaseResponse {
    /**
     * Stays null until setMedals is called, so a missing list and an empty list are different
     * states for callers.
     */
    private List<HonorData> medals;

    public List<HonorData> getMedals() {
        return medals;
    }

    public void setMedals(List<HonorData> medals) {
        this.medals = medals;
    }

    public static class HonorData {
        private int medalId;
        private int type;
        /**
         * The award time stays a String and is not parsed into a date anywhere in this class.
         */
        private String awardTime;
        private String title;
        private String detail;

        public int getMedalId() {
            return medalId;
        }

        public void setMedalId(int medalId) {
            this.medalId = medalId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAwardTime() {
            return awardTime;
        }

        public void setAwardTime(String awardTime) {
            this.awardTime = awardTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
