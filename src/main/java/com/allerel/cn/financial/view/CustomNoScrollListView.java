/*
 * Overrides only the height measurement; width and layout stay ListView's own.
 */
package com.allerel.cn.financial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView中的ListView：测量出全部条目的高度，自身不滚动
 */
public class CustomNoScrollListView extends ListView {

    public CustomNoScrollListView(Context context) {
        super(context);
    }

    public CustomNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge limit makes ListView measure every row and report their
        // summed height. The shift keeps the value within the spec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
