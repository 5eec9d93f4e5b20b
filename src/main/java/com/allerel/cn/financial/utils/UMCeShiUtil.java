/*
 * Returns a JSON string holding ANDROID_ID and Build.MODEL, and logs it in debug builds. Any
 * exception is logged and yields null.
 */
package com.allerel.cn.financial.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

/**
 * Builds the device-info JSON used to register a test device with Umeng analytics.
 */
public class UMCeShiUtil {

    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The null check keeps device_id present as an empty string, since JSONObject.put with
            // a null value drops the key.
            json.put("device_id", deviceId == null ? "" : deviceId);
            json.put("model", Build.MODEL);
            String info = json.toString();
            ILog.i("log", "device info: " + info);
            return info;
        } catch (Exception e) {
            ILog.e("getDeviceInfo: " + e);
            return null;
        }
    }
}
