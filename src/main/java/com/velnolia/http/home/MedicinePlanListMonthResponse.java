/*
 * Typed data for the month sign-days call: fastjson fills list from the data object's list array,
 * one MedicinePlanListMonthData per entry. Keys missing from the reply leave list null and
 * signCount 0.
 */
package com.velnolia.http.home;

import com.velnolia.http.base.BaseResponse;

public class MedicinePlanListMonthResponse extends BaseResponse {

    /**
     * Null when the data object has no list key, so callers should check before iterating.
     */
    private java.util.List<MedicinePlanListMonthData> list;

    public java.util.List<MedicinePlanListMonthData> getList() {
        return list;
    }

    public void setList(java.util.List<MedicinePlanListMonthData> list) {
        this.list = list;
    }

    /**
     * Static, so it can be created without an outer MedicinePlanListMonthResponse instance.
     */
    public static class MedicinePlanListMonthData{
        private int signCount;
        /**
         * Kept as the server's raw string, with no date parsing here.
         */
        private String signDate;
        private String notify;

        public int getSignCount() {
            return signCount;
        }

        public void setSignCount(int signCount) {
            this.signCount = signCount;
        }

        public String getSignDate() {
            return signDate;
        }

        public void setSignDate(String signDate) {
            this.signDate = signDate;
        }

        public String getNotify() {
            return notify;
        }

        public void setNotify(String notify) {
            this.notify = notify;
        }
    }
}
