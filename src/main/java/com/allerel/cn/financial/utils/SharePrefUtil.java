/*
 * Reads and writes one SharedPreferences file named "config" through the application context, so
 * any Context can be passed without being held. All writes use apply().
 */
package com.allerel.cn.financial.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences in one "config" file, Context first.
 */
public class SharePrefUtil {
    private static final String SP_NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /** Stores the object as JSON. */
    public static void saveObj(Context context, String key, Object obj) {
        // A null object stores a null string, which SharedPreferences treats as removing the key.
        // Otherwise Gson serialises the object to JSON.
        sp(context).edit().putString(key, obj == null ? null : new Gson().toJson(obj)).apply();
    }
}
