package com.allerel.cn.financial.refresh.listener;

/**
 * Description: 增加刷新时的效果
 */

public interface OnBottomLoadMoreTime {
    //滚动到底部或者最后一个的时间
    boolean isBottom();
}
