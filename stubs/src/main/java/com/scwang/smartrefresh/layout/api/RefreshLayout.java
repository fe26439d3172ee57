// Stand-in for SmartRefreshLayout 1.x (not served by any registry): the refresh layout as listeners and headers see it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends a running refresh and moves the header back. */
    RefreshLayout finishRefresh();

    /** Ends a running load-more and moves the footer back. */
    RefreshLayout finishLoadMore();

    /** Starts a refresh as if the user had pulled down: shows the header and calls onRefresh. */
    boolean autoRefresh();

    /** Starts a load-more as if the user had pulled up: shows the footer and calls onLoadMore. */
    boolean autoLoadMore();
}
