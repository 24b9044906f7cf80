package com.dravavio.widget.refreshloadview;

/**
 * What a pull-to-refresh / load-more list container offers.
 */
public interface RefreshLoadViewBehavior {

    void setOnRefreshLoadListener(OnRefreshLoadListener listener);

    /**
     * Ends the refresh that the listener's onRefresh started.
     */
    void completeRefresh();

    /**
     * Ends the load that the listener's onLoadmore started.
     */
    void completeLoadmore();

    void setRefreshEnabled(boolean enabled);

    void setLoadmoreEnabled(boolean enabled);

    boolean isRefreshing();

    boolean isLoading();

    interface OnRefreshLoadListener {
        /**
         * The user pulled the list down.
         */
        void onRefresh();

        /**
         * The user scrolled to the end of the list.
         */
        void onLoadmore();
    }
}
