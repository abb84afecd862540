/*
 * Reply for one page of documents. A TKISMSList holds the total page count and that page's
 * entries. Each entry has a title, an address and a size.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.BaseResponse;

import java.util.List;

public class TKISMSResponse extends BaseResponse {
    private TKISMSList list;

    public TKISMSList getList() {
        return list;
    }

    public void setList(TKISMSList list) {
        this.list = list;
    }

    public static class TKISMSList {
        /**
         * Lets a caller tell whether another page exists; 0 if the reply omits it.
         */
        private int totalPages;
        private List<TKISMS_Data> data;

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public List<TKISMS_Data> getData() {
            return data;
        }

        public void setData(List<TKISMS_Data> data) {
            this.data = data;
        }
    }

    /**
     * fileSize is in bytes.
     */
    public static class TKISMS_Data {
        private String title;
        private String url;
        /**
         * A long, not an int, so sizes past about 2 GB, the int limit of 2147483647 bytes, do not
         * overflow. 0 when missing.
         */
        private long fileSize;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }
    }
}
