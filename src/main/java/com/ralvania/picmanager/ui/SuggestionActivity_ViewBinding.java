/*
 * Wires clicks on SuggestionActivity's back image and submit button to onAsIvBaskClicked and
 * onAsBtnLogotClicked. No fields of the activity are assigned here, and the two views are kept
 * only so unbind can detach their listeners.
 */
package com.ralvania.picmanager.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.shijihaiwai.browser.R;

public class SuggestionActivity_ViewBinding implements Unbinder {
  private SuggestionActivity target;

  private View asIvBaskView;

  private View asBtnLogotView;

  public SuggestionActivity_ViewBinding(SuggestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SuggestionActivity_ViewBinding(final SuggestionActivity target, View source) {
    this.target = target;

    // One local is reused for both lookups, and the member fields keep the references unbind
    // needs.
    View view;
    view = Utils.findRequiredView(source, R.id.as_iv_bask, "method 'onAsIvBaskClicked'");
    asIvBaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAsIvBaskClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.as_btn_logot, "method 'onAsBtnLogotClicked'");
    asBtnLogotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAsBtnLogotClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SuggestionActivity target = this.target;
    // Single use: a repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    asIvBaskView.setOnClickListener(null);
    asIvBaskView = null;
    asBtnLogotView.setOnClickListener(null);
    asBtnLogotView = null;
  }
}
