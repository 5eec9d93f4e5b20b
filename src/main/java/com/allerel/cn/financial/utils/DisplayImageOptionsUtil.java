/*
 * Holds one shared Universal Image Loader option set: memory and disk caching, EXIF orientation
 * applied, and bitmaps decoded as RGB_565.
 */
package com.allerel.cn.financial.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayImageOptionsUtil {

    public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
