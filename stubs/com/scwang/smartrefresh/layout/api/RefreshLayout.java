// Replacement for the SmartRefreshLayout library, which no registry serves: the layout as the
// refresh and load-more listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the refresh started by a pull down. Safe to call from any thread. */
    void finishRefresh();

    /** Ends the load started by reaching the end of the content. Safe to call from any thread. */
    void finishLoadMore();
}
