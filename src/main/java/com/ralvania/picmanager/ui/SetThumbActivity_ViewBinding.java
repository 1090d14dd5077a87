/*
 * Connects SetThumbActivity's view fields to views in a layout and forwards clicks on the back
 * image to the activity's onViewClicked. The one-argument constructor uses the window's decor view
 * as the lookup root, and the two-argument constructor finds each required view by id, casts it
 * and assigns it to the target. unbind undoes this once, nulling every field and detaching the
 * listener.
 */
package com.ralvania.picmanager.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tang.project.R;

public class SetThumbActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null value here is how a second unbind call is detected.
   */
  private SetThumbActivity target;

  /**
   * Held separately so unbind can still remove the click listener after target.asIvBask has been
   * nulled.
   */
  private View asIvBaskView;

  public SetThumbActivity_ViewBinding(SetThumbActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetThumbActivity_ViewBinding(final SetThumbActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // class, so a layout mismatch fails here at bind time rather than later as a null field.
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", FrameLayout.class);
    // Fetched as a plain View first because the same view is both a field and a click source;
    // castView then narrows it to ImageView.
    View view = Utils.findRequiredView(source, cn.shijihaiwai.browser.R.id.as_iv_bask, "field 'asIvBask' and method 'onViewClicked'");
    target.asIvBask = Utils.castView(view, cn.shijihaiwai.browser.R.id.as_iv_bask, "field 'asIvBask'", ImageView.class);
    asIvBaskView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.itTvDir = Utils.findRequiredViewAsType(source, cn.shijihaiwai.browser.R.id.it_tv_dir, "field 'itTvDir'", TextView.class);
    target.itRvAlbum = Utils.findRequiredViewAsType(source, cn.shijihaiwai.browser.R.id.it_rv_album, "field 'itRvAlbum'", RecyclerView.class);
    target.emptyRoot = Utils.findRequiredViewAsType(source, cn.shijihaiwai.browser.R.id.empty_root, "field 'emptyRoot'", LinearLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, cn.shijihaiwai.browser.R.id.top_bar, "field 'topBar'", LinearLayout.class);
    target.rlBottomBar = Utils.findRequiredViewAsType(source, cn.shijihaiwai.browser.R.id.rl_bottom_bar, "field 'rlBottomBar'", RelativeLayout.class);
    target.tvNotify = Utils.findRequiredViewAsType(source, cn.shijihaiwai.browser.R.id.tv_notify, "field 'tvNotify'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, cn.shijihaiwai.browser.R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, cn.shijihaiwai.browser.R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    SetThumbActivity target = this.target;
    // Binding is single use: a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.asIvBask = null;
    target.itTvDir = null;
    target.itRvAlbum = null;
    target.emptyRoot = null;
    target.topBar = null;
    target.rlBottomBar = null;
    target.tvNotify = null;
    target.ivIcon = null;
    target.tvName = null;

    // Uses the stored view because the target's field was already cleared above.
    asIvBaskView.setOnClickListener(null);
    asIvBaskView = null;
  }
}
