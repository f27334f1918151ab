// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout, not served by Maven
// Central): the interface the refresh and load-more listeners receive. Written from the app's calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /**
     * Ends the refreshing state started by a pull-down or autoRefresh().
     */
    RefreshLayout finishRefresh();

    /**
     * Ends the loading state started by a pull-up or autoLoadMore().
     */
    RefreshLayout finishLoadMore();

    /**
     * Starts a refresh as a pull-down would: calls the OnRefreshListener.
     *
     * @return false when a refresh or load is already running
     */
    boolean autoRefresh();

    /**
     * Starts a load-more as a pull-up would: calls the OnLoadMoreListener.
     *
     * @return false when a refresh or load is already running
     */
    boolean autoLoadMore();
}
