/*
 * Binds a MineFragment's views and click handlers to the views found under a source view, and
 * clears them again when the binding is released. The constructor fills the fragment's view fields
 * and registers a debounced click listener on twelve views, each forwarding to the fragment's
 * otherOnClicked with the clicked view. unbind must be called exactly once: it nulls the fragment
 * fields, detaches every listener it attached and drops its own references.
 */
package com.common.tang.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.shijihaiwai.browser.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. It stays non-null from construction until unbind, and null afterwards
   * marks the binding as released.
   */
  private MineFragment target;

  /**
   * This and the following view fields keep each view that got a click listener, because unbind
   * needs them to detach those listeners.
   */
  private View view7f0800cb;

  private View view7f0800cc;

  private View view7f08031a;

  private View view7f0802f5;

  private View view7f0802e2;

  private View view7f0802e5;

  private View view7f0802ef;

  private View view7f0802ed;

  private View view7f0802e9;

  private View view7f0802f4;

  private View view7f0802f2;

  private View view7f0802f0;

  /**
   * Each required lookup throws if the view is missing from source or has the wrong type, and the
   * quoted description names the field or method in that error, so a layout change surfaces here
   * and not later as a null field.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.tv_vip_user_name, "field 'userNameView'", TextView.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.iv_header_hit_for_login, "field 'headerImage'", ImageView.class);
    target.vipStateImage = Utils.findRequiredViewAsType(source, R.id.img_vip_state, "field 'vipStateImage'", ImageView.class);
    target.loginHintTv = Utils.findRequiredViewAsType(source, R.id.text_des, "field 'loginHintTv'", TextView.class);
    target.vipHintView = Utils.findRequiredViewAsType(source, R.id.tv_vip_hint1, "field 'vipHintView'", TextView.class);
    target.vipHintView2 = Utils.findRequiredViewAsType(source, R.id.tv_vip_hint2, "field 'vipHintView2'", TextView.class);
    target.mCalculatorLay = Utils.findRequiredViewAsType(source, R.id.cb_calculator_layout, "field 'mCalculatorLay'", LinearLayout.class);
    // This view serves both as a field and as a click target, so it is looked up once untyped,
    // then cast for the field, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.cb_calculator, "field 'mCbCalculator' and method 'otherOnClicked'");
    target.mCbCalculator = Utils.castView(view, R.id.cb_calculator, "field 'mCbCalculator'", CheckBox.class);
    view7f0800cb = view;
    // The debouncing listener filters rapid repeat clicks before doClick runs, so one tap reaches
    // otherOnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All twelve listeners call the same method, so otherOnClicked must tell the views apart
        // by the view it receives.
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_password, "field 'mCbPassword' and method 'otherOnClicked'");
    target.mCbPassword = Utils.castView(view, R.id.cb_password, "field 'mCbPassword'", CheckBox.class);
    view7f0800cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    // From here on the views only get a click handler and are not stored in any fragment field.
    view = Utils.findRequiredView(source, R.id.rl_vip, "method 'otherOnClicked'");
    view7f08031a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_suggestion, "method 'otherOnClicked'");
    view7f0802f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login, "method 'otherOnClicked'");
    view7f0802e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_contact_service, "method 'otherOnClicked'");
    view7f0802e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_setting, "method 'otherOnClicked'");
    view7f0802ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_share_friend, "method 'otherOnClicked'");
    view7f0802ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_about_us, "method 'otherOnClicked'");
    view7f0802e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_change_password, "method 'otherOnClicked'");
    view7f0802f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_private, "method 'otherOnClicked'");
    view7f0802f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_user_agreement, "method 'otherOnClicked'");
    view7f0802f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must call it only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that the binding is marked released even if a
    // later step throws.
    this.target = null;

    // Nulling the fragment's fields leaves no references to the destroyed views.
    target.userNameView = null;
    target.headerImage = null;
    target.vipStateImage = null;
    target.loginHintTv = null;
    target.vipHintView = null;
    target.vipHintView2 = null;
    target.mCalculatorLay = null;
    target.mCbCalculator = null;
    target.mCbPassword = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which holds
    // the fragment, before the stored view reference is dropped.
    view7f0800cb.setOnClickListener(null);
    view7f0800cb = null;
    view7f0800cc.setOnClickListener(null);
    view7f0800cc = null;
    view7f08031a.setOnClickListener(null);
    view7f08031a = null;
    view7f0802f5.setOnClickListener(null);
    view7f0802f5 = null;
    view7f0802e2.setOnClickListener(null);
    view7f0802e2 = null;
    view7f0802e5.setOnClickListener(null);
    view7f0802e5 = null;
    view7f0802ef.setOnClickListener(null);
    view7f0802ef = null;
    view7f0802ed.setOnClickListener(null);
    view7f0802ed = null;
    view7f0802e9.setOnClickListener(null);
    view7f0802e9 = null;
    view7f0802f4.setOnClickListener(null);
    view7f0802f4 = null;
    view7f0802f2.setOnClickListener(null);
    view7f0802f2 = null;
    view7f0802f0.setOnClickListener(null);
    view7f0802f0 = null;
  }
}
