// Replacement for the SmartRefreshLayout library, which no registry serves: pull-down callback.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /** Called on the UI thread when the user pulls the content down. */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
