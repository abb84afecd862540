package com.velnolia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's SharedPreferences.
 */
public class SpUtils {
    private static final String FILE_NAME = "velnolia";

    /**
     * Returns the stored string, or defaultObject as a string when the key is not set.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * Stores the value as a string; null removes the key.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, object == null ? null : object.toString()).commit();
    }
}
