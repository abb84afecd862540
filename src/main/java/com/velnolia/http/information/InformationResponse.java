/*
 * Maps one page of information items: list holds totalPages and the Info entries. Each Info
 * implements two item-type interfaces, HomeData returning TYPE_INFO and InforType returning
 * TYPE_LIST, so one object can sit both in the home list and in a list of information items.
 * isRead starts false and changes through setRead.
 */
package com.velnolia.http.information;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.inter.InforType;
import com.velnolia.model.HomeData;

import java.util.List;

public class InformationResponse extends BaseResponse {
    private InfoList list;

    public InfoList getList() {
        return list;
    }

    public void setList(InfoList list) {
        this.list = list;
    }

    public static class InfoList {
        /**
         * Total page count from the reply; compare it with the requested page to tell whether more
         * remain.
         */
        private int totalPages;
        private List<Info> data;

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public List<Info> getData() {
            return data;
        }

        public void setData(List<Info> data) {
            this.data = data;
        }
    }

    /**
     * position 0 marks a pinned article. isRead and setRead give the bean property read.
     */
    public static class Info implements HomeData, InforType {
        /**
         * A String here, while MedicinePlan uses an int id, so the two ids cannot be compared
         * directly.
         */
        private String id;
        private String title;
        private String pic;
        private String url;
        /**
         * An int, so an unset position reads 0, the same value as a pinned article; a missing
         * value cannot be told apart from a pinned one.
         */
        private int position;
        private String groupId;
        /**
         * Starts false until setRead is called.
         */
        private boolean isRead;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public boolean isRead() {
            return isRead;
        }

        public void setRead(boolean read) {
            isRead = read;
        }

        /**
         * Returns TYPE_INFO for every Info, so mixed HomeData lists can tell it apart from a
         * MedicinePlan, which returns TYPE_PLAN.
         */
        @Override
        public int getType() {
            return TYPE_INFO;
        }

        /**
         * Returns TYPE_LIST for every Info, so code switching on getInforType puts each one in the
         * list branch.
         */
        @Override
        public int getInforType() {
            return TYPE_LIST;
        }
    }
}
