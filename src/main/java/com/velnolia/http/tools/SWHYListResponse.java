/*
 * Reply listing food names, each wrapped in its own SWHYListData holding one food string. The list
 * stays null until setList is called.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.BaseResponse;

import java.util.List;

public class SWHYListResponse extends BaseResponse {
    private List<SWHYListData> list;

    public List<SWHYListData> getList() {
        return list;
    }

    public void setList(List<SWHYListData> list) {
        this.list = list;
    }

    public static class SWHYListData {
        private String food;

        public String getFood() {
            return food;
        }

        public void setFood(String food) {
            this.food = food;
        }
    }
}
