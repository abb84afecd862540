// Replacement for the SmartRefreshLayout library, which no registry serves: load-more callback.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    /** Called on the UI thread when the content has been scrolled to its end. */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
