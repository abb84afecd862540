/*
 * Request body for one page of uploaded records: page and size choose the slice, displayMode the
 * grouping, and the token comes from BaseRequest.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseRequest;

/**
 * displayMode is "datetime" or "group_and_datetime".
 */
public class ETRecordListRequest extends BaseRequest {
    /**
     * Both page and size are ints and read 0 until set.
     */
    private int page;
    private int size;
    private String displayMode;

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

    public String getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }
}
