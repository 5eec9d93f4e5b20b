package com.allerel.cn.financial.refresh;

/**
 * States a refresh header or load-more footer moves through.
 */
public enum XRefreshViewState {
    STATE_READY, // ready to refresh
    STATE_REFRESHING, // refreshing
    STATE_NORMAL, // normal
    STATE_LOADING, // loading the more
    STATE_COMPLETE, // refresh complete
    STATE_FINISHED,// refresh end
    STATE_RELEASE_TO_LOADMORE // release on to loadmore view
}
