/*
 * i() checks the DEBUG flag captured from BuildConfig, and e() logs unconditionally under TAG.
 */
package com.allerel.cn.financial.utils;

import android.util.Log;

import com.allerel.cn.financial.BuildConfig;

/**
 * Log wrapper: info logs only in debug builds, errors always.
 */
public class ILog {
    private static final String TAG = "log";
    private static final boolean DEBUG = BuildConfig.DEBUG;

    public static void i(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into "null" instead of passing null to Log.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
