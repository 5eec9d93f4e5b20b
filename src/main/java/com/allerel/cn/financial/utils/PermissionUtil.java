package com.allerel.cn.financial.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.allerel.cn.financial.rv.PermissonListener;

/**
 * Runs success() when the permission is held, otherwise asks for it; the caller retries after the
 * user has granted it. failed() is reported when the activity is gone and nothing can be asked.
 */
public class PermissionUtil {

    /**
     * listener must not be null. When a request is made, neither callback runs here; the result
     * goes to the activity's onRequestPermissionsResult with requestCode.
     */
    public static void permisson(Activity activity, String permission, int requestCode, PermissonListener listener) {
        if (activity == null || activity.isFinishing()) {
            listener.failed();
        } else if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.success();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
