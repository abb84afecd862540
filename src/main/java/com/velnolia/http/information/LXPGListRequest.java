/*
 * Pages through past LXPG evaluations by page and size, both 0 until set, beside the token from
 * BaseRequest.
 */
package com.velnolia.http.information;

import com.velnolia.http.base.BaseRequest;

public class LXPGListRequest extends BaseRequest {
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
