package com.allerel.cn.financial.refresh.callback;

import com.allerel.cn.financial.refresh.XRefreshView;

/**
 * Contract for a load-more footer: state notifications, show or hide, and its measured height for
 * layout.
 */
public interface IFooterCallBack {
	
    /**
     * notify footer view state ready
     */
    void onStateReady();

    /**
     * notify footer view state refreshing
     */
    void onStateRefreshing();

    /**
     * notify footer view state complete
     */
    void onStateComplete();

    /**show or hide loadmore view
     * @param show
     */
    void show(boolean show);

    /**
     * notify loadmore finish
     *
     * @param hideFooter if not has more data to load,it will hide foot view,otherwise,loadfinish .
     */
    void onStateFinish(boolean hideFooter);

    /**
     * 当不是自动加载更多的时候回调。
     *
     * @param helper 用于处理加载时的各种状态
     */
    void callWhenNotAutoLoadMore(XRefreshView helper);

    /**
     * get the footview measuredheight
     *
     * @return measure height
     */
    int getFooterHeight();

    /**
     * 得到foot View显示的状态
     *
     * @return 是否显示
     */
    boolean isShowing();
    
    /**
     * 释放进行loadmore
     */
    void onReleaseToLoadMore();
}
