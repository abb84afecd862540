package com.velnolia.utils;

import java.util.Locale;

/**
 * File sizes in bytes as text with two decimals, e.g. 1572864 gives "1.50MB".
 */
public class SizeConverter {

    public static String convertMB(long size, boolean withUnit) {
        return String.format(Locale.US, "%.2f", size / 1024f / 1024f) + (withUnit ? "MB" : "");
    }

    public static String convertKB(long size, boolean withUnit) {
        return String.format(Locale.US, "%.2f", size / 1024f) + (withUnit ? "KB" : "");
    }
}
