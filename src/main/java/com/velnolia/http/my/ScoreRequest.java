/*
 * Paging request for the score list: a page number and a page size, both ints that stay 0 if never
 * set.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;

public class ScoreRequest extends BaseRequest {
    private int page;
    private int size;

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
}
