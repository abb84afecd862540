/*
 * Holds the tki dropdown reply as a list of YWHYListData entries, each with a tki value and its
 * label.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.BaseResponse;

import java.util.List;

public class YWHYListResponse extends BaseResponse {
    /**
     * Null until set; BLFYActivity checks for null before iterating it.
     */
    private List<YWHYListData> list;

    public List<YWHYListData> getList() {
        return list;
    }

    public void setList(List<YWHYListData> list) {
        this.list = list;
    }

    /**
     * Static nested, so entries can be built without an enclosing response instance.
     */
    public static class YWHYListData{
        /**
         * BLFYActivity shows only tki; tkiLabel is carried but not read there.
         */
        private String tkiLabel;
        private String tki;

        public String getTki() {
            return tki;
        }

        public void setTki(String tki) {
            this.tki = tki;
        }

        public String getTkiLabel() {
            return tkiLabel;
        }

        public void setTkiLabel(String tkiLabel) {
            this.tkiLabel = tkiLabel;
        }
    }
}
