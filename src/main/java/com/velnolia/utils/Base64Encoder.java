/*
 * Reads a whole file into a buffer sized from its length and encodes the bytes read as Base64 with
 * no line breaks. A null path or any read error gives "".
 */
package com.velnolia.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64Encoder {

    /**
     * The file's bytes as one line of Base64; "" when the file can't be read.
     */
    public static String imageToBase64Str(String imgPath) {
        if (imgPath == null) {
            return "";
        }
        File file = new File(imgPath);
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // A missing file never gets here: FileInputStream throws FileNotFoundException, an
            // IOException, so the answer is "".
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int len;
            // read may return fewer bytes than asked, so it loops until the buffer is full or the
            // stream ends early.
            while (offset < data.length && (len = in.read(data, offset, data.length - offset)) != -1) {
                offset += len;
            }
            // Only the offset bytes actually read are encoded, so a short file adds no trailing
            // zeros.
            return Base64.encodeToString(data, 0, offset, Base64.NO_WRAP);
        } catch (IOException e) {
            L.E("Base64Encoder", "imageToBase64Str:" + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    L.E("Base64Encoder", "close:" + e.getMessage());
                }
            }
        }
    }
}
