/*
 * Callbacks a pull-to-refresh header implements to follow refresh states, show or hide itself,
 * track drag movement and report its height.
 */
package com.allerel.cn.financial.refresh.callback;

public interface IHeaderCallBack {
    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    void onHeaderMove(double moved, int headerMovedHeight, int deltaY);

    void show();

    void hide();

    void setRefreshTime(long lastRefreshTime);

    /**
     * 获取head View的显示高度
     */
    int getHeaderHeight();
}
