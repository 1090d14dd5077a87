/*
 * Single-callback interface; createdClicked takes no arguments and returns nothing.
 */
package com.ralvania.picmanager.listener;

/**
 * 新建文件夹item的点击监听
 */
public interface PicCreateListener {
    void createdClicked();
}
