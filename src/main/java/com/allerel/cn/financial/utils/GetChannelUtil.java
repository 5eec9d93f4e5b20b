package com.allerel.cn.financial.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads a manifest &lt;meta-data&gt; value of the application, e.g. UMENG_CHANNEL.
 */
public class GetChannelUtil {

    /** Returns the value as a String (numeric values included), or "" when absent. */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // get() is used rather than getString(), because a numeric manifest value is stored as
            // a number and getString would return null for it.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The package was not found. The error is logged, and "" is returned below.
            ILog.e("getAppMetaData: " + e);
        }
        return "";
    }
}
