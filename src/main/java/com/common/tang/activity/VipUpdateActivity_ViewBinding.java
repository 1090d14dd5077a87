/*
 * Butter Knife binder for VipUpdateActivity. It finds views by id, stores them in the activity's
 * fields, and wires four click sources: both checkboxes and the pay button call onViewClicked with
 * the tapped view, and the back image calls backViewOnClicked. unbind nulls the fields, detaches
 * every listener and throws if it is called a second time.
 */
package com.common.tang.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.shijihaiwai.browser.R;

public class VipUpdateActivity_ViewBinding implements Unbinder {
  private VipUpdateActivity target;

  /**
   * These views are kept only so unbind can detach their click listeners; each one is the same
   * view as its matching activity field.
   */
  private View cb_weixin;
  private View cb_alibaba;
  private View tv_pay_sure;
  private View iv_back_btn;


  public VipUpdateActivity_ViewBinding(VipUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so the layout must contain all six ids or Butter Knife throws during
   * binding.
   */
  public VipUpdateActivity_ViewBinding(final VipUpdateActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cb_weixin, "field 'wxCheckBox' and method 'onViewClicked'");
    target.wxCheckBox = Utils.castView(view, R.id.cb_weixin, "field 'wxCheckBox'", CheckBox.class);
    cb_weixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_alibaba, "field 'aliCheckBox' and method 'onViewClicked'");
    target.aliCheckBox = Utils.castView(view, R.id.cb_alibaba, "field 'aliCheckBox'", CheckBox.class);
    cb_alibaba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay_sure, "field 'tvPaySure' and method 'onViewClicked'");
    // Here the pay view is cast to Button, so the layout must use a Button, or a subclass of it,
    // for this id.
    target.tvPaySure = Utils.castView(view, R.id.tv_pay_sure, "field 'tvPaySure'", Button.class);
    tv_pay_sure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back_btn, "field 'backView' and method 'backViewOnClicked'");
    target.backView = Utils.castView(view, R.id.iv_back_btn, "field 'backView'", ImageView.class);
    iv_back_btn = view;
    // The back listener takes no view argument and calls backViewOnClicked directly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backViewOnClicked();
      }
    });
    // Views without click handlers are looked up and cast in a single step and are not kept in the
    // binder.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_vip_pay, "field 'recyclerView'", RecyclerView.class);
    target.mVipPrivateText = Utils.findRequiredViewAsType(source, R.id.vip_private_text, "field 'mVipPrivateText'", TextView.class);
  }

  @Override
  public void unbind() {
    VipUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wxCheckBox = null;
    target.aliCheckBox = null;
    target.tvPaySure = null;
    target.backView = null;
    target.recyclerView = null;
    target.mVipPrivateText = null;


    // Listeners are removed through the views kept in this binder, since the activity fields were
    // nulled just above.
    cb_weixin.setOnClickListener(null);
    cb_weixin = null;
    cb_alibaba.setOnClickListener(null);
    cb_alibaba = null;
    tv_pay_sure.setOnClickListener(null);
    tv_pay_sure = null;
    iv_back_btn.setOnClickListener(null);
    iv_back_btn = null;
  }
}
