/*
 * Only adds the two standard constructors to CustomNoScrollListView, so it measures all rows the
 * same way.
 */
package com.allerel.cn.financial.view;

import android.content.Context;
import android.util.AttributeSet;

public class CustListView extends CustomNoScrollListView {

    public CustListView(Context context) {
        super(context);
    }

    public CustListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
