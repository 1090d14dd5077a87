/*
 * Binds VideoFragment's grid and upload-button views by id when it is constructed, and sets those
 * fields back to null on unbind.
 */
package com.ralvania.picmanager.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.shijihaiwai.browser.R;

public class VideoFragment_ViewBinding implements Unbinder {
    private VideoFragment target;

    public VideoFragment_ViewBinding(VideoFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from source or the view is not of the
        // given type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.pic_fragment_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mUploadBtn = Utils.findRequiredViewAsType(source, R.id.pic_upload_btn, "field 'mUploadBtn'", ImageView.class);
    }

    @Override
    public void unbind() {
        VideoFragment target = this.target;
        // A second call throws, because target is set to null by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mRecyclerView = null;
            target.mUploadBtn = null;
        }
    }
}
