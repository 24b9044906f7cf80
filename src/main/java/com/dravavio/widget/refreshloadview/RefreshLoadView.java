/*
 * Adapts SmartRefreshLayout to the RefreshLoadViewBehavior interface, so callers work with one
 * no-argument listener and the complete/enable calls instead of the library's own API. Each
 * interface method forwards to the matching library call. isRefreshing and isLoading are declared
 * by neither this class nor its constructors, so they come from SmartRefreshLayout itself.
 */
package com.dravavio.widget.refreshloadview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * A SmartRefreshLayout (header and footer come from its default creators, which the app sets)
 * driven through {@link RefreshLoadViewBehavior}.
 */
public class RefreshLoadView extends SmartRefreshLayout implements RefreshLoadViewBehavior {

    public RefreshLoadView(Context context) {
        super(context);
    }

    public RefreshLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshLoadListener(final OnRefreshLoadListener listener) {
        // A null listener detaches both library listeners, so later pulls and end-of-list scrolls
        // call nothing.
        if (listener == null) {
            setOnRefreshListener(null);
            setOnLoadMoreListener(null);
            return;
        }
        // Each library callback drops its RefreshLayout argument and calls the shared listener;
        // onRefresh and onLoadmore both go to that one object.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                listener.onRefresh();
            }
        });
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                listener.onLoadmore();
            }
        });
    }

    @Override
    public void completeRefresh() {
        finishRefresh();
    }

    @Override
    public void completeLoadmore() {
        finishLoadMore();
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        setEnableRefresh(enabled);
    }

    @Override
    public void setLoadmoreEnabled(boolean enabled) {
        setEnableLoadMore(enabled);
    }
}
