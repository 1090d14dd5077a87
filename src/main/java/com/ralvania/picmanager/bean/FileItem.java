/*
 * Wraps a File for list display, reading name, date and size live from the file on each call and
 * adding a mutable checked flag for selection. Directories report length 0, and a missing file
 * reports epoch time.
 */
package com.ralvania.picmanager.bean;

import java.io.File;
import java.util.Date;

/**
 * One entry of the file manager's list.
 */
public class FileItem {
    private final File file;
    private boolean checked;

    public FileItem(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    public Date getDate1() {
        return new Date(file.lastModified());
    }

    public long getLength() {
        return file.isDirectory() ? 0 : file.length();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
