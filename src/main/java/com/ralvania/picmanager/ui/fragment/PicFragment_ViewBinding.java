/*
 * Butter Knife view binding for PicFragment: the constructor finds the RecyclerView and the upload
 * ImageView by id in the inflated view and assigns them to the fragment's fields.
 * findRequiredViewAsType throws if a view is missing or has the wrong type, and unbind sets both
 * fields and the target to null.
 */
package com.ralvania.picmanager.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.shijihaiwai.browser.R;

public class PicFragment_ViewBinding implements Unbinder {
    private PicFragment target;

    @UiThread
    public PicFragment_ViewBinding(PicFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.pic_fragment_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mUploadBtn = Utils.findRequiredViewAsType(source, R.id.pic_upload_btn, "field 'mUploadBtn'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PicFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mUploadBtn = null;
    }
}
