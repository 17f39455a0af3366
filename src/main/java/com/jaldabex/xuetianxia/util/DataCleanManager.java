/*
 * Measures a directory tree and formats the total in KB to TB, and empties the internal cache
 * directory. Both walk the tree recursively through listFiles and treat a null listing as nothing
 * to visit.
 */
package com.jaldabex.xuetianxia.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * The size of the app's cache, and clearing it.
 */
public class DataCleanManager {

    public static String getCacheSize(File dir) throws Exception {
        return getFormatSize(getFolderSize(dir));
    }

    /** Deletes what is in the app's internal cache. */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * Sums file lengths recursively. A missing file, or a directory whose listing fails, counts as
     * 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // Children are emptied first because File.delete removes a directory only when it is
            // empty. The cache directory itself is kept.
            child.delete();
        }
    }

    /** 0KB, 12.5KB, 3.2MB, 1.05GB. */
    private static String getFormatSize(double size) {
        // Works in KB and divides by 1024 for each unit step, stopping at TB. For example,
        // 3,355,443 bytes is about 3276.8 KB, then 3.2 MB, printed as 3.20MB. Anything below 1024
        // bytes gives 0KB.
        double kb = size / 1024;
        if (kb < 1) {
            return "0KB";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        double value = kb;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
