/*
 * Measures and empties the app's cache folders: always the internal cache dir, and the external
 * one only while external storage reports mounted. getFolderSize sums file lengths recursively,
 * and getFormatSize turns the byte count into a unit string. deleteDir recursively removes
 * everything below a directory.
 */
package com.allerel.cn.financial.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's internal and external cache directories.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (externalMounted()) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (externalMounted()) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static boolean externalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Deletes the contents of dir, keeping dir itself. */
    private static void deleteDir(File dir) {
        // listFiles returns null for a non-directory or an unreadable path, so such a dir is left
        // alone.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A child directory is emptied first because File.delete does not remove a non-empty
            // directory.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // A plain file, or a path that cannot be listed, counts as its own length.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /** e.g. 0 → "0K", 1536 → "1.50KB", 3 145 728 → "3.00MB". */
    private static String getFormatSize(double size) {
        double kb = size / 1024;
        // Anything under 1024 bytes reports "0K" rather than a fractional KB.
        if (kb < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        // Stops at TB, so larger sizes stay in TB with a value above 1024. For example,
        // 5,368,709,120 bytes gives kb 5,242,880, then two divisions give 5 with unit GB.
        while (kb >= 1024 && unit < units.length - 1) {
            kb /= 1024;
            unit++;
        }
        // new BigDecimal(double) takes the exact binary value, and setScale rounds it half up to
        // two decimals.
        return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
