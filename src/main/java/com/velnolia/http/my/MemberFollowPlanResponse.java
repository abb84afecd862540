/*
 * Reply with two lists, common content items and dated follow plans. Both item classes implement
 * MemberPlanType and return a fixed type constant. Code that holds them only as MemberPlanType can
 * therefore tell the kinds apart through getMemeberPlanType, without instanceof checks. Only
 * FollowPlan carries an id, a date and a read flag.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.inter.MemberPlanType;

import java.util.List;

public class MemberFollowPlanResponse extends BaseResponse {
    /**
     * Shared content entries, with only a title and a content address each. Null until
     * setCommonList runs.
     */
    private List<CommonPlan> commonList;
    /**
     * The member's own plans. Each has a planId and a read flag. Null until setList runs.
     */
    private List<FollowPlan> list;

    public List<CommonPlan> getCommonList() {
        return commonList;
    }

    public void setCommonList(List<CommonPlan> commonList) {
        this.commonList = commonList;
    }

    public List<FollowPlan> getList() {
        return list;
    }

    public void setList(List<FollowPlan> list) {
        this.list = list;
    }

    public static class CommonPlan implements MemberPlanType {
        private String title;
        private String contentUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        /**
         * The same constant for every CommonPlan, whatever its title or address.
         */
        @Override
        public int getMemeberPlanType() {
            return TYPE_COMMON_CONTENT;
        }
    }

    /**
     * isread is 1 once the plan has been read.
     */
    public static class FollowPlan implements MemberPlanType {
        private String planId;
        /**
         * Date kept as the text received; nothing here parses it or checks its format.
         */
        private String planDate;
        private String title;
        private String contentUrl;
        /**
         * Defaults to 0, so a plan whose flag was never set counts as unread.
         */
        private int isread;

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getPlanDate() {
            return planDate;
        }

        public void setPlanDate(String planDate) {
            this.planDate = planDate;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public int getIsread() {
            return isread;
        }

        public void setIsread(int isread) {
            this.isread = isread;
        }

        /**
         * Always the special-content constant, so a FollowPlan is never reported as common, even
         * when its planId is null.
         */
        @Override
        public int getMemeberPlanType() {
            return TYPE_SPECIAL_CONTENT;
        }
    }
}
