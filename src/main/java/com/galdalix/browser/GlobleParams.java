/*
 * Keeps one process-wide FullCtl in a static field for later reads; release clears it, so
 * getFullCtl then returns null.
 */
package com.galdalix.browser;

import com.galdalix.browser.view.full.FullCtl;

/**
 * 系统 全局 参数 工具类
 */

public class GlobleParams {

    private   static   FullCtl      fullCtl;                    // 全屏

    public static void setFullCtl(FullCtl fullCtl) {
        GlobleParams.fullCtl = fullCtl;
    }

    public static  FullCtl  getFullCtl(){
        return fullCtl;
    }

    public static void      release(){
        fullCtl      =  null;
    }
}
