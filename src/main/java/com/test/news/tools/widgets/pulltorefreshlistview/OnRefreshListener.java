/*
 * Declares two callbacks: one for a downward-pull refresh, one for loading more.
 */
package com.test.news.tools.widgets.pulltorefreshlistview;

public interface OnRefreshListener {
    /**
     * 下拉的刷新
     */
    void onDownPullRefresh();
    /**
     * 加載更多
     */
    void onLoadingMore();
}
