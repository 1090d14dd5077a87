/*
 * Scans external storage for documents, archives, audio and apk files, and offers helpers for
 * folder sizes, readable byte sizes, free space, recursive deletion and audio duration. startScan
 * walks the tree depth first through searchSDCardFile, which skips some folders and tiny files and
 * sorts each remaining file by extension with getFileType and checkMatchedFileType. The whole list
 * goes to the callback at the end. deleteAllFile adds to a static counter that getDeleteNumber
 * reads; the count is shared by every caller and nothing here resets it.
 */
package com.ralvania.picmanager.utils;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.ralvania.picmanager.bean.MatchedFile;
import com.ralvania.picmanager.listener.ScanCallBack;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileSearchUtils {
    private static final int ALL_SCAN_END = 1;
    private static final int WECHAT_SCAN_END = 2;

    private static final int DELETE_SINGLE = 3;
    private static final int DELETE_FINISH = 4;
    private FileSearchUtils() {
    }

    private static boolean isDeleting = false;
    private static int mDeleteNumber = 0;
    /**
     * Runs on the caller's thread and calls callBack.finish only after the whole tree under key is
     * walked; an empty or missing path yields an empty list.
     */
    public static void startScan(String key, ScanCallBack callBack) {
        ArrayList<MatchedFile> list = new ArrayList<>(100000);
        searchSDCardFile(key, list);
        callBack.finish(list);
    }



    private static void searchSDCardFile(String key, List<MatchedFile> list) {
        if (key.length() == 0) {
            return;
        }

        File file = new File(key);
        if (!file.exists()) return;


        if (file.isDirectory()) {
            // The tests look at the full path, so any folder whose path contains DCIM, .cache or
            // .doc_temp anywhere, even inside a longer name, is skipped with all its contents.
            if (file.getAbsolutePath().contains("DCIM")) {
                return;
            }
            if (file.getAbsolutePath().contains(".cache") || file.getAbsolutePath().contains(".doc_temp")) {
                return;
            }
            File[] files = file.listFiles();
            // listFiles gives null for an unreadable folder, which is then skipped.
            if (files != null) {
                for (File f : files) {
                    searchSDCardFile(f.getAbsolutePath(), list);
                }
            }
        } else if (file.isFile()) {
            // Files under 10 bytes are ignored whatever their type.
            if (file.length() < 10){
                return;
            }

            String fileType = getFileType(file);
            if (fileType != null){
                checkMatchedFileType(file, fileType, list);
            }
        }
    }



    public static String getPhoneRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Sums file lengths recursively: a plain file returns its own length and an unreadable folder
     * adds 0.
     */
    public static long getTotalSizeOfDir(File dir) {
        if (dir.isFile()) {
            return dir.length();
        }
        File[] entries = dir.listFiles();
        long totalSize = 0;
        if (entries != null) {
            for (File entry : entries) {
                totalSize += getTotalSizeOfDir(entry);
            }
        }
        return totalSize;
    }

    /**
     * Returns the number and the unit as two strings, using 1024-based units and the largest unit
     * of at least 1: GB with two decimals, MB with one, KB truncated to a whole number, otherwise
     * bytes. Example: 1572864 gives "1.5" and "MB", and 1536 gives "1" and "KB".
     */
    public static String[] parseByteSize(long size) {
        String[]  sizeStr = new String[2];
        if (size / (1024 * 1024 * 1024) >= 1) {
            sizeStr[0] =  new DecimalFormat("0.00").format((float) size / (1024 * 1024 * 1024));
            sizeStr[1] = "GB";
        } else if (size / (1024 * 1024) >= 1) {
            sizeStr[0] =  new DecimalFormat("0.0").format((float) size / (1024 * 1024)) ;
            sizeStr[1] = "MB";
        } else if (size / 1024 >= 1) {
            {
                sizeStr[0] = String.valueOf((int) size / 1024);
                sizeStr[1] = "KB";
            }
        } else {
            sizeStr[0] =  String.valueOf(size);
            sizeStr[1] = "B";
        }
        return sizeStr;
    }



    // returns the available space of the data partition
    public static String getTotalSDCardSpace() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long availableBlocks = statFs.getAvailableBlocks();
        long blockSize = statFs.getBlockSize();
        // Both factors are longs, so the product is computed in long; it is then formatted by
        // parseByteSize and joined, e.g. "12.50GB".
        long bitValue = availableBlocks * blockSize;
        String[] strings = parseByteSize(bitValue);
        return strings[0] + strings[1];
    }


    public static String getPhoneType() {
        return android.os.Build.BRAND;
    }

    /**
     * Returns the lowercased text from the last dot of the absolute path, dot included, e.g.
     * ".docx", or null when the path has no dot. A dot in a folder name counts too: /a.b/readme
     * gives ".b/readme", which matches no type.
     */
    private static String getFileType(File file) {
        if (!file.exists()) return null;
        if (!file.isFile()) return null;
        int index = file.getAbsolutePath().lastIndexOf(".");
        if (index != -1) {
            return file.getAbsolutePath().substring(index).toLowerCase();
        }
        return null;
    }

    /**
     * Only the listed extensions are kept, each as a MatchedFile tagged with a category string;
     * any other type is dropped.
     */
    private static void checkMatchedFileType(File file, String fileType, List<MatchedFile> list) {
        if (fileType.equals(".mp3") || fileType.equals(".wma") || fileType.equals(".wav")) {
            list.add(new MatchedFile(null, file.getAbsolutePath(), file.length(), file.getName(), "music", false));
        }  else if (fileType.equals(".zip") || fileType.equals(".rar") || fileType.equals(".7z")) {
            list.add(new MatchedFile(null, file.getAbsolutePath(), file.length(), file.getName(), "zip", false));
        } else if (fileType.equals(".doc") || fileType.equals(".docx")) {
            list.add(new MatchedFile(null, file.getAbsolutePath(), file.length(), file.getName(), "word", false));
        } else if (fileType.equals(".xls") || fileType.equals(".xlsx")) {
            list.add(new MatchedFile(null, file.getAbsolutePath(), file.length(), file.getName(), "excel", false));
        } else if (fileType.equals(".ppt") || fileType.equals(".pptx")) {
            list.add(new MatchedFile(null, file.getAbsolutePath(), file.length(), file.getName(), "ppt", false));
        } else if (fileType.equals(".txt")) {
            list.add(new MatchedFile(null, file.getAbsolutePath(), file.length(), file.getName(), "txt", false));
        } else if (fileType.equals(".apk")) {
            list.add(new MatchedFile(null, file.getAbsolutePath(), file.length(), file.getName(), "apk", false));
        }
    }

    /**
     * Deletes files and empty folders below file, adding one to mDeleteNumber for each successful
     * delete. A folder that had children is only emptied, not removed, because it was listed as
     * non-empty before its children were deleted.
     */
    public static void deleteAllFile(File file) {
        if (file == null) return;
        if (!file.exists()) return;
        if (file.isFile()) {
            if (file.delete()) mDeleteNumber++;
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) return;
            if (files.length == 0) {
                if (file.delete()) mDeleteNumber++;
            } else {
                for (File f : files) {
                    deleteAllFile(f);
                }
            }
        }

    }

    /**
     * Prepares a MediaPlayer on the file to read its duration, releases it, and formats the result
     * as mm:ss or hh:mm:ss. If setDataSource or prepare throws IOException, the duration stays 0
     * and the result is "00:00".
     */
    public static String getAudioFileVoiceTime(String audioFilePath) {
        if (audioFilePath == null || audioFilePath.isEmpty()) return "";
        long ms = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioFilePath);
            mediaPlayer.prepare();
            ms = mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();

        StringBuffer timeFormat = new StringBuffer(10);
        // Hours appear only for one hour or more. Example: 3725000 ms gives hour 1, the remaining
        // 125000 ms gives minute 2 and the last 5000 ms gives second 5, so "01:02:05"; 65000 ms
        // gives "01:05".
        if (ms >= 3600000) {
            int hour = (int) ms / 3600000;
            if (hour > 0 && hour < 10) {
                timeFormat.append("0");
                timeFormat.append(hour);
                timeFormat.append(":");
            } else {
                timeFormat.append(hour);
                timeFormat.append(":");
            }
            ms -= hour * 3600000;
        }
        int minute = (int) ms / 60000;
        if (minute >= 0 && minute < 10) {
            timeFormat.append("0");
            timeFormat.append(minute);
            timeFormat.append(":");
        } else {
            timeFormat.append(minute);
            timeFormat.append(":");
        }
        ms -= minute * 60000;
        int second = (int) ms / 1000;
        if (second >= 0 && second < 10) {
            timeFormat.append("0");
            timeFormat.append(second);
        } else {
            timeFormat.append(second);
        }

        return timeFormat.toString();
    }

    public static int getDeleteNumber(){
        return mDeleteNumber;
    }



}
