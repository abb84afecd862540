/*
 * Logs errors; a null message is logged as "null".
 */
package com.velnolia.utils;

import android.util.Log;

/**
 * Logging.
 */
public class L {

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
