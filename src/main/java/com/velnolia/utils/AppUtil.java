/*
 * Turns a picked image Uri into a readable file path. A file Uri answers its own path; any scheme
 * other than file or content answers null. A content Uri first tries the media DATA column. When
 * that column has no readable path, or the query fails, the bytes are copied into a new file in
 * the cache folder, and that file's path is returned.
 */
package com.velnolia.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppUtil {

    /**
     * File path of a file or content Uri. A content Uri whose file can't be read directly is
     * copied into the cache folder. Returns null when nothing can be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Returned without checking that the file exists.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Providers without this column or query support throw or give no row; both cases end
            // in the copy below.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A path that is missing or can't be read falls through to the copy.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            L.E("AppUtil", "getPath:" + e.getMessage());
        } finally {
            // Closed in finally, so the cursor is released on return, on exception and on
            // fall-through.
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        // The name comes from the current time, so each copy gets its own file; it is always named
        // .jpg whatever the content.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can answer null, which is treated as nothing to read.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies 8 KB at a time until read returns -1.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            L.E("AppUtil", "copyToCache:" + e.getMessage());
            return null;
        } finally {
            // Close failures are only logged; the path or null already chosen is still what the
            // method returns.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                L.E("AppUtil", "close:" + e.getMessage());
            }
        }
    }
}
