/*
 * Supplies the image address and caption for one banner entry.
 */
package com.allerel.cn.financial.view.viewpager;

/**
 * 轮播条目接口，提供图片url和标题.
 */
public interface IRollItem {
    public String getImageUrl();

    public String getTitle();
}
