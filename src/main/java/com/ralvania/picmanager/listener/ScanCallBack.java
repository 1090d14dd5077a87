/*
 * Single-method callback that receives the resulting list of matched files once finished.
 */
package com.ralvania.picmanager.listener;

import com.ralvania.picmanager.bean.MatchedFile;

import java.util.ArrayList;

public interface ScanCallBack {
    void finish(ArrayList<MatchedFile> list);
}
