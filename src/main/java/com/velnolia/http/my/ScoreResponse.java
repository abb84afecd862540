/*
 * Reply for one page of score history: the member's coin total plus a ScoreDataList. That list
 * holds the total page count and the entries of that page. Each ScoreData entry gives an action,
 * the time it happened and the coins tied to it.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;

import java.util.List;

public class ScoreResponse extends BaseResponse {
    /**
     * Overall balance, kept apart from the per-entry coin values in the list.
     */
    private int totalCoin;
    private ScoreDataList list;

    public int getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        this.totalCoin = totalCoin;
    }

    public ScoreDataList getList() {
        return list;
    }

    public void setList(ScoreDataList list) {
        this.list = list;
    }

    public static class ScoreDataList {
        /**
         * Total page count, which lets a caller know when no further page exists. 0 when the reply
         * leaves it out.
         */
        private int totalPages;
        private List<ScoreData> data;

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public List<ScoreData> getData() {
            return data;
        }

        public void setData(List<ScoreData> data) {
            this.data = data;
        }
    }

    public static class ScoreData {
        private String action;
        /**
         * Time kept as the text received; it is not parsed here.
         */
        private String actionTime;
        private int coin;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getActionTime() {
            return actionTime;
        }

        public void setActionTime(String actionTime) {
            this.actionTime = actionTime;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }
    }
}
