/*
 * Binds FacebackActivity's three text views and routes clicks on its back and submit views to
 * onClickView; unbind reverses all of it. The one-argument constructor uses the window's decor
 * view as the lookup root, so the content view must already be set.
 */
package com.galdalix.browser.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.shijihaiwai.browser.R;

public class FacebackActivity_ViewBinding implements Unbinder {
  private FacebackActivity target;

  private View titleBackLayoutView;

  private View asBtnLogotView;

  public FacebackActivity_ViewBinding(FacebackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FacebackActivity_ViewBinding(final FacebackActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type, naming the field in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'title'", TextView.class);
    target.asEtSuggestion = Utils.findRequiredViewAsType(source, R.id.as_et_suggestion, "field 'asEtSuggestion'", TextView.class);
    target.asEtContact = Utils.findRequiredViewAsType(source, R.id.as_et_contact, "field 'asEtContact'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back_layout, "method 'onClickView'");
    titleBackLayoutView = view;
    // DebouncingOnClickListener drops clicks that arrive before a pending one is handled, which
    // limits duplicate submits from a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.as_btn_logot, "method 'onClickView'");
    asBtnLogotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FacebackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of touching the views again.
    this.target = null;

    target.title = null;
    target.asEtSuggestion = null;
    target.asEtContact = null;

    // Removing the listeners drops the views' references to the activity.
    titleBackLayoutView.setOnClickListener(null);
    titleBackLayoutView = null;
    asBtnLogotView.setOnClickListener(null);
    asBtnLogotView = null;
  }
}
