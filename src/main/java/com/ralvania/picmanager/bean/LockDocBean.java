/*
 * Describes one locked file: the folder it came from, its original path and name, and the path and
 * name of its locked copy, plus a selection flag for list UIs. It is Serializable, so a whole
 * instance can be passed or stored. The public constructor sets all six path and name fields.
 * Setters exist for the folder and locked-copy fields, while originPath and originName stay fixed
 * once constructed.
 */
package com.ralvania.picmanager.bean;

import java.io.Serializable;

public class LockDocBean implements Serializable {
    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setLockPath(String lockPath) {
        this.lockPath = lockPath;
    }

    public void setMd5Name(String md5Name) {
        this.md5Name = md5Name;
    }

    private String parentPath;//文件夹路径
    private String parentName;//文件夹名称
    private String originPath;//原始文件路径

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Starts unchecked for every new instance; the constructor never sets it, so only setChecked
     * changes it.
     */
    private boolean isChecked = false;
    private String originName;//原始文件名称
    private String lockPath;//加密文件路径
    private String md5Name;//加密文件名称

    /**
     * Private no-argument constructor, so code outside the class must supply all six values.
     */
    private LockDocBean() {
    }

    public LockDocBean(String parentPath, String parentName, String originPath, String originName, String lockPath, String md5Name) {
        this.parentPath = parentPath;
        this.parentName = parentName;
        this.originPath = originPath;
        this.originName = originName;
        this.lockPath = lockPath;
        this.md5Name = md5Name;
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getParentName() {
        return parentName;
    }

    public String getOriginPath() {
        return originPath;
    }

    public String getOriginName() {
        return originName;
    }

    public String getLockPath() {
        return lockPath;
    }

    public String getMd5Name() {
        return md5Name;
    }

    /**
     * Includes every path and name field but leaves out isChecked.
     */
    @Override
    public String toString() {
        return "LockDocBean{" +
                "parentPath='" + parentPath + '\'' +
                ", parentName='" + parentName + '\'' +
                ", originPath='" + originPath + '\'' +
                ", originName='" + originName + '\'' +
                ", lockPath='" + lockPath + '\'' +
                ", md5Name='" + md5Name + '\'' +
                '}';
    }
}
