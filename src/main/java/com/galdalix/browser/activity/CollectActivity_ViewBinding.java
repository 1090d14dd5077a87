/*
 * Binds CollectActivity's annotated fields and click handlers to views found under a source view,
 * and unbind reverses the binding. The recycler id comes from com.tang.project.R and the other ids
 * from the app's own R, matching the activity's annotations. Both clickable views forward to the
 * activity's onClick through debounced listeners.
 */
package com.galdalix.browser.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdalix.browser.view.EmptyRecyclerView;
import com.tang.project.R;

public class CollectActivity_ViewBinding implements Unbinder {
    private CollectActivity target;

    private View bottomDeleteClickView;
    private View bottomCheckAllClickView;


    public CollectActivity_ViewBinding(CollectActivity target) {
        // The one-argument form searches the whole window decor view.
        this(target, target.getWindow().getDecorView());
    }


    public CollectActivity_ViewBinding(CollectActivity target, View source) {
        this.target = target;
        // Required lookups throw if a view is missing, and name the field in the message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", EmptyRecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, cn.shijihaiwai.browser.R.id.id_empty_view, "field 'emptyView'");
        target.bottomHandle = Utils.findRequiredViewAsType(source, cn.shijihaiwai.browser.R.id.ll_bottom_handle, "field 'bottomHandle'", LinearLayout.class);
        View    view = Utils.findRequiredView(source, cn.shijihaiwai.browser.R.id.tv_bottom_delete, "field 'bottomDelete' and method 'onClick'");
        target.bottomDelete = Utils.castView(view, cn.shijihaiwai.browser.R.id.tv_bottom_delete, "field 'bottomDelete'", TextView.class);
        // The clicked views are kept so that unbind can detach their listeners.
        bottomDeleteClickView = view;
        bottomDeleteClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, cn.shijihaiwai.browser.R.id.cb_bottom_check_all, "field 'bottomCheckAll' and method 'onClick'");
        target.bottomCheckAll = Utils.castView(view, cn.shijihaiwai.browser.R.id.cb_bottom_check_all, "field 'bottomCheckAll'", CheckBox.class);
        bottomCheckAllClickView = view;
        bottomCheckAllClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }


    @Override
    public void unbind() {
        CollectActivity target = this.target;
        // A second unbind throws, since the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled and listeners detached so the views no longer reference the activity.
        target.recyclerView = null;
        target.emptyView = null;
        target.bottomHandle = null;
        target.bottomDelete = null;
        target.bottomCheckAll = null;

        bottomDeleteClickView.setOnClickListener(null);
        bottomDeleteClickView = null;

        bottomCheckAllClickView.setOnClickListener(null);
        bottomCheckAllClickView = null;

    }
}
