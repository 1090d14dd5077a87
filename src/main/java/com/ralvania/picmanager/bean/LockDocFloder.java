/*
 * Groups locked files under one folder: its path, its name and the list of LockDocBean entries
 * inside it.
 */
package com.ralvania.picmanager.bean;

import java.util.List;

public class LockDocFloder {
    public String getFolderPath() {
        return mFolderPath;
    }

    public void setFolderPath(String folderPath) {
        mFolderPath = folderPath;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public void setFolderName(String folderName) {
        mFolderName = folderName;
    }

    public List<LockDocBean> getChildList() {
        return mChildList;
    }

    /**
     * Stores the given list reference itself, so later changes made through the caller's reference
     * show up here too.
     */
    public void setChildList(List<LockDocBean> childList) {
        mChildList = childList;
    }

    /**
     * 当前文件夹的路径
     */
    private String mFolderPath;

    /**
     * 当前文件夹的名字
     */
    private String mFolderName;

    /**
     * 文件夹下的图片的集合
     */
    private List<LockDocBean> mChildList;

    /**
     * The child list is appended through its own toString, which prints each LockDocBean's
     * description.
     */
    @Override
    public String toString() {
        return "LockDocFloder{" +
                "folderPath='" + mFolderPath + '\'' +
                ", folderName='" + mFolderName + '\'' +
                ", childList=" + mChildList +
                '}';
    }
}
