package com.velnolia.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Dates go between three forms: "yyyy-MM-dd" for the server and the requests, the slash form
 * "yyyy/M/d" shown on screen (DateSelectDialog), and epoch milliseconds at local midnight.
 */
public class Utils {
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The hour of a "H:mm" time, e.g. "09:30" gives 9.
     */
    public static int getHour(String time) {
        return Integer.parseInt(time.split(":")[0].trim());
    }

    /**
     * Parses "yyyy-MM-dd" (anything after the day is ignored). Empty or unreadable text gives 0.
     */
    public static long getLongDate(String date) {
        return parse("yyyy-MM-dd", date);
    }

    /**
     * Parses the slash date "yyyy/M/d". Empty or unreadable text gives 0.
     */
    public static long getLongDate2(String date) {
        return parse("yyyy/M/d", date);
    }

    /**
     * Milliseconds to "yyyy-MM-dd"; getLongDate reads it back as that day's midnight.
     */
    public static String timeformat(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * Server date "yyyy-MM-dd" to the slash form that getLongDate2 reads; unreadable text gives "".
     */
    public static String timeformat1(String date) {
        long time = getLongDate(date);
        return time == 0 ? "" : new SimpleDateFormat("yyyy/MM/dd").format(new Date(time));
    }

    /**
     * Slash date "yyyy/M/d" to "yyyy-MM-dd"; unreadable text gives "".
     */
    public static String timeformat2(String date) {
        long time = getLongDate2(date);
        return time == 0 ? "" : timeformat(time);
    }

    /**
     * Day of the plan today: 1 on the start day, 0 before it.
     */
    public static int getDuration(String startTime) {
        return getDuration(timeformat(System.currentTimeMillis()), startTime);
    }

    /**
     * Day of the plan on selectDate: 1 on the start day, 0 before it.
     */
    public static int getDuration(String selectDate, String startTime) {
        long start = getLongDate(startTime);
        long end = getLongDate(selectDate);
        if (start == 0 || end < start) {
            return 0;
        }
        // Rounded, so a day with a daylight-saving shift still counts as one.
        return (int) Math.round((end - start) / (double) DAY) + 1;
    }

    /**
     * Folder for compressed photos, created when missing.
     */
    public static String getPhotoPath(Context context) {
        File dir = context.getExternalFilesDir("photo");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "photo");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * File path of a picked image, or "" when none can be had.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        String path = AppUtil.getPath(context, uri);
        return path == null ? "" : path;
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", email);
    }

    /**
     * A QQ number: 5 to 11 digits, not starting with 0.
     */
    public static boolean isQQ(String qq) {
        return qq != null && Pattern.matches("^[1-9][0-9]{4,10}$", qq);
    }

    /**
     * Removes spaces, tabs and line breaks.
     */
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("\\s", "");
    }

    private static long parse(String pattern, String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern).parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
