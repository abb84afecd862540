package com.velnolia.http.news;

import com.velnolia.http.information.InformationRequest;

/**
 * The news/list paging fields plus an optional group. groupId stays null, and is left out, for
 * all groups.
 */
public class NewsCategoryListRequest extends InformationRequest {
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
