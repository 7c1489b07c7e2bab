// Stand-in for SmartRefreshLayout (RefreshLayout): the calls the lists make on their refresh layout.
package com.scwang.smart.refresh.layout.api;

import android.view.View;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    void setPrimaryColorsId(int... colorIds);

    void setRefreshHeader(View header);

    void setRefreshFooter(View footer);

    /**
     * The setters here return void, while SmartRefreshLayout's RefreshLayout returns itself so
     * calls can be chained.
     */
    void setEnableRefresh(boolean enabled);

    void setEnableLoadMore(boolean enabled);

    void setEnableAutoLoadMore(boolean enabled);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    boolean autoRefresh();

    void finishRefresh();

    void finishRefresh(boolean success);

    void finishLoadMore();

    void finishLoadMore(boolean success);

    void setNoMoreData(boolean noMoreData);

    RefreshState getState();
}
