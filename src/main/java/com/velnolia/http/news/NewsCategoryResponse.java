/*
 * Reply listing news categories, each with an id, a display name and an unread count.
 * NewsCategoryData implements InforType and always returns TYPE_CATEGORY. Screens that hold mixed
 * InforType items can use this to tell category rows from other entries.
 */
package com.velnolia.http.news;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.inter.InforType;

import java.util.List;

public class NewsCategoryResponse extends BaseResponse {
    private List<NewsCategoryData> list;

    public List<NewsCategoryData> getList() {
        return list;
    }

    public void setList(List<NewsCategoryData> list) {
        this.list = list;
    }

    /**
     * isChecked is not in the reply; it marks the category the screen has selected.
     */
    public static class NewsCategoryData implements InforType {
        private String groupId;
        private String group;
        /**
         * Defaults to 0 when the reply leaves it out.
         */
        private int unreadCount;
        private boolean isChecked;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }

        public boolean isChecked() {
            return isChecked;
        }

        /**
         * Set by the screen to move the selection. It starts false because the reply never fills
         * it.
         */
        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        /**
         * The same constant for every category, whatever its groupId.
         */
        @Override
        public int getInforType() {
            return TYPE_CATEGORY;
        }
    }
}
