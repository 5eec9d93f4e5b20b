package com.allerel.cn.financial.utils;

import android.os.SystemClock;

/**
 * Debounce: a second click on the same view id within INTERVAL ms counts as a double click.
 */
public class ButtonUtil {
    private static final long INTERVAL = 1000;
    private static long lastClickTime;
    private static int lastId = -1;

    public static boolean isFastDoubleClick(int id) {
        long now = SystemClock.uptimeMillis();
        // A different id, or a clock reading earlier than the last one, never counts as fast.
        // Every call restarts the interval, fast or not.
        boolean fast = id == lastId && now >= lastClickTime && now - lastClickTime < INTERVAL;
        lastId = id;
        lastClickTime = now;
        return fast;
    }
}
