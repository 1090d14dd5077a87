/*
 * The constructor looks up each view by id in the given root, casts it to the declared type and
 * writes it straight into the target's fields. The back button and the pay button also get click
 * listeners that call the target's handlers. unbind reverses this once: it nulls the fields and
 * removes both listeners, and a second call throws. Both the lookups and the casts fail with an
 * exception if the layout lacks an id or uses another view type.
 */
package com.ralvania.picmanager.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.shijihaiwai.browser.R;

/**
 * Butter Knife binding of VipActivity: fills its 15 view fields and wires the back and pay clicks.
 */
public class VipActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private VipActivity target;

  /**
   * Kept only so that unbind can remove the listener set on this view.
   */
  private View asIvBaskView;

  private View vipPayButtonView;

  public VipActivity_ViewBinding(VipActivity target) {
    // The window's decor view is used as the root so that ids anywhere in the activity's layout
    // are found; the content view therefore has to be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    // The description text is used in the exception message when the view is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.as_iv_bask, "field 'asIvBask' and method 'onAsIvBaskClicked'");
    target.asIvBask = Utils.castView(view, R.id.as_iv_bask, "field 'asIvBask'", ImageView.class);
    asIvBaskView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAsIvBaskClicked();
      }
    });
    // These views have no listeners, so the lookup and cast are combined and no reference to them
    // is kept here.
    target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'mUserIcon'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mUserDescription = Utils.findRequiredViewAsType(source, R.id.user_description, "field 'mUserDescription'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.vip_item_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mVipPrivateText = Utils.findRequiredViewAsType(source, R.id.vip_private_text, "field 'mVipPrivateText'", TextView.class);
    target.mAliIconPay = Utils.findRequiredViewAsType(source, R.id.ali_icon_pay, "field 'mAliIconPay'", ImageView.class);
    target.mAliPayText = Utils.findRequiredViewAsType(source, R.id.ali_pay_text, "field 'mAliPayText'", TextView.class);
    target.mAliPayChceked = Utils.findRequiredViewAsType(source, R.id.ali_pay_checked, "field 'mAliPayChceked'", CheckBox.class);
    target.mAliPay = Utils.findRequiredViewAsType(source, R.id.ali_pay, "field 'mAliPay'", RelativeLayout.class);
    target.mWechatIconPay = Utils.findRequiredViewAsType(source, R.id.wechat_icon_pay, "field 'mWechatIconPay'", ImageView.class);
    target.mWechatPayText = Utils.findRequiredViewAsType(source, R.id.wechat_pay_text, "field 'mWechatPayText'", TextView.class);
    target.mWechatPayChecked = Utils.findRequiredViewAsType(source, R.id.wechat_pay_checked, "field 'mWechatPayChecked'", CheckBox.class);
    target.mWeChatPay = Utils.findRequiredViewAsType(source, R.id.wechat_pay, "field 'mWeChatPay'", RelativeLayout.class);
    // As with the back button, the pay button is both assigned to a field and wired to a handler,
    // so its view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.vip_pay_button, "field 'mVipPayBtn' and method 'onDialogPayClicked'");
    target.mVipPayBtn = Utils.castView(view, R.id.vip_pay_button, "field 'mVipPayBtn'", TextView.class);
    vipPayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogPayClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VipActivity target = this.target;
    // A second unbind is treated as a usage error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.asIvBask = null;
    target.mUserIcon = null;
    target.mUserName = null;
    target.mUserDescription = null;
    target.mRecyclerView = null;
    target.mVipPrivateText = null;
    target.mAliIconPay = null;
    target.mAliPayText = null;
    target.mAliPayChceked = null;
    target.mAliPay = null;
    target.mWechatIconPay = null;
    target.mWechatPayText = null;
    target.mWechatPayChecked = null;
    target.mWeChatPay = null;
    target.mVipPayBtn = null;

    // Removing the listeners stops these views from holding the activity through the anonymous
    // listeners after unbind.
    asIvBaskView.setOnClickListener(null);
    asIvBaskView = null;
    vipPayButtonView.setOnClickListener(null);
    vipPayButtonView = null;
  }
}
