package com.velnolia.utils;

import android.os.Environment;

import java.io.File;

public class ReadImgToBinary {

    /**
     * The file the camera writes its photo to (AlertUtils.uploadDialog), read back in
     * onActivityResult. It is the same path every time.
     */
    public static String saveImage2() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(dir, "velnolia_photo.jpg").getAbsolutePath();
    }
}
