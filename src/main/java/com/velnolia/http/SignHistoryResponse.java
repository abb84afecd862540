/*
 * One page of sign history: list holds totalPages and the records, which reuse
 * MedicinePlanListResponse.MedicineSign, so the same record type serves both the plan list and
 * this history.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.home.MedicinePlanListResponse;

import java.util.List;

public class SignHistoryResponse extends BaseResponse {
    private SignHistorData list;

    public SignHistorData getList() {
        return list;
    }

    public void setList(SignHistorData list) {
        this.list = list;
    }

    public static class SignHistorData {
        private int totalPages;
        /**
         * Stays null unless set, which is not the same as an empty page; check for null before
         * use.
         */
        private List<MedicinePlanListResponse.MedicineSign> data;

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public List<MedicinePlanListResponse.MedicineSign> getData() {
            return data;
        }

        public void setData(List<MedicinePlanListResponse.MedicineSign> data) {
            this.data = data;
        }
    }
}
