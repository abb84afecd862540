/*
 * Pages through medicine plans by page and size, optionally for one signDate, beside the token.
 */
package com.velnolia.http.home;

import com.velnolia.http.base.BaseRequest;

/**
 * signDate stays null, and is left out, for today.
 */
public class MedicinePlanListRequest extends BaseRequest {
    private int page;
    private int size;
    /**
     * A String rather than a date type, so the caller formats it.
     */
    private String signDate;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }
}
