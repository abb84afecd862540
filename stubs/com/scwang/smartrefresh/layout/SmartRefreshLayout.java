// Replacement for the SmartRefreshLayout library, which no registry serves: the support
// SwipeRefreshLayout around one scrolling child, plus load-more once that child reaches its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout
        implements RefreshLayout, SwipeRefreshLayout.OnRefreshListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Written out in full: inside this class the short name means SwipeRefreshLayout's own listener.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean loading;
    /** The scrolling child declared inside this layout. */
    private View content;

    /** Before API 23 a view has no scroll listener of its own; the window's one is used then. */
    private final ViewTreeObserver.OnScrollChangedListener windowScrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    checkLoadMore();
                }
            };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The spinner is added first by SwipeRefreshLayout itself; the declared child comes last.
        content = getChildAt(getChildCount() - 1);
        if (Build.VERSION.SDK_INT >= 23) {
            content.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    checkLoadMore();
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT < 23) {
            getViewTreeObserver().addOnScrollChangedListener(windowScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (Build.VERSION.SDK_INT < 23) {
            getViewTreeObserver().removeOnScrollChangedListener(windowScrollListener);
        }
        super.onDetachedFromWindow();
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** Whether reaching the end of the content starts a load by itself. */
    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    /** SwipeRefreshLayout calls this when a pull down is released past the trigger distance. */
    @Override
    public void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /** An empty list (nothing shown yet, or cleared for a reload) has no end to scroll to. */
    private void checkLoadMore() {
        if (!enableLoadMore || !enableAutoLoadMore || loadMoreListener == null || loading
                || isRefreshing() || content == null || content.canScrollVertically(1)
                || (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() == 0)) {
            return;
        }
        loading = true;
        loadMoreListener.onLoadMore(this);
    }

    @Override
    public void finishRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        });
    }

    @Override
    public void finishLoadMore() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        });
    }

    private void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}
