/*
 * Grid span lookup that makes adapter header and footer rows fill mSpanSize columns while every
 * other item takes one column.
 */
package com.allerel.cn.financial.refresh.recyclerview;

import android.support.v7.widget.GridLayoutManager;

import com.allerel.cn.financial.rv.RecyclerBaseAdapter;

/**
 * Description: spanSize lookup for grid layout.
 */

public class XSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private RecyclerBaseAdapter adapter;

    private int mSpanSize = 1;

    public XSpanSizeLookup(RecyclerBaseAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isFooter = adapter.isFooter(position);
        boolean isHeader = adapter.isHeader(position);
        boolean isHeaderOrFooter = isFooter || isHeader;
        // Example: with spanSize 3, header position 0 returns 3 and each following item returns 1,
        // so three items share each row.
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
