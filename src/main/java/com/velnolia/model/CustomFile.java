package com.velnolia.model;

import java.io.File;

/**
 * A picked photo and the check time shown with it.
 */
public class CustomFile {
    private File file;
    private String time;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
