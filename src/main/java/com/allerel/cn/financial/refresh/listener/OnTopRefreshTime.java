package com.allerel.cn.financial.refresh.listener;

/**
 * Description: 增加刷新时的效果
 */

public interface OnTopRefreshTime {
    //滚动到顶部的时间
    boolean isTop();
}
