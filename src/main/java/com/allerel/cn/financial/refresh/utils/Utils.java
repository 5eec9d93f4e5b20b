package com.allerel.cn.financial.refresh.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class Utils {
    /**
     * Detaches the view from its current parent, if any, so it can be added elsewhere.
     */
    public static void removeViewFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // A view with no parent, or whose parent is not a ViewGroup, is left where it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
