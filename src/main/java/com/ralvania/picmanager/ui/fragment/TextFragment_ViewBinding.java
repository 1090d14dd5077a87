/*
 * Connects TextFragment's two bound view fields to the views under a given root and clears them
 * again. The constructor looks each id up and fails on a missing or wrongly typed view; unbind
 * nulls the fields and may run only once.
 */
package com.ralvania.picmanager.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.shijihaiwai.browser.R;

public class TextFragment_ViewBinding implements Unbinder {
    private TextFragment target;

    public TextFragment_ViewBinding(TextFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.pic_fragment_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mUploadBtn = Utils.findRequiredViewAsType(source, R.id.pic_upload_btn, "field 'mUploadBtn'", ImageView.class);
    }

    @Override
    public void unbind() {
        TextFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so a second unbind call throws.
        this.target = null;

        target.mRecyclerView = null;
        target.mUploadBtn = null;
    }
}
