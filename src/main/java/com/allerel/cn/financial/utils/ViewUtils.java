/*
 * Converts dp to pixels using a context's density, and inflates layouts from the application-wide
 * context.
 */
package com.allerel.cn.financial.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allerel.cn.financial.app.MyApplication;

public class ViewUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds the result: 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Inflates with the application context, without a parent. */
    public static View inflateView(int layoutRes) {
        return LayoutInflater.from(MyApplication.instance).inflate(layoutRes, null);
    }
}
