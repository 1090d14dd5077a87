/*
 * Butter Knife binder for VipUpdateActivity2. It looks up the screen's views by id, stores them in
 * the activity's fields, and routes clicks on the pay button and the login row to onViewClicked
 * with the tapped view. unbind reverses this by nulling every field and removing both listeners,
 * and it may run only once per binder.
 */
package com.common.tang.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.shijihaiwai.browser.R;

public class VipUpdateActivity2_ViewBinding implements Unbinder {
  private VipUpdateActivity2 target;

  private View tvPaySureView;

  private View llLoginView;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set;
   * a missing required id makes Butter Knife throw.
   */
  public VipUpdateActivity2_ViewBinding(VipUpdateActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public VipUpdateActivity2_ViewBinding(final VipUpdateActivity2 target, View source) {
    this.target = target;

    View view;
    target.wxCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_weixin, "field 'wxCheckBox'", RadioButton.class);
    target.aliCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_alibaba, "field 'aliCheckBox'", RadioButton.class);
    // The pay button is both a field and a click source. It is looked up once, cast to TextView,
    // kept in tvPaySureView for unbind, and given a debouncing listener that ignores taps arriving
    // right after one it has just handled.
    view = Utils.findRequiredView(source, R.id.tv_pay_sure, "field 'tvPaySure' and method 'onViewClicked'");
    target.tvPaySure = Utils.castView(view, R.id.tv_pay_sure, "field 'tvPaySure'", TextView.class);
    tvPaySureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_vip_pay, "field 'recyclerView'", RecyclerView.class);
    target.loginHintTv = Utils.findRequiredViewAsType(source, R.id.text_des, "field 'loginHintTv'", TextView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.tv_vip_user_name, "field 'userNameView'", TextView.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.iv_header_hit_for_login, "field 'headerImage'", ImageView.class);
    target.check_line = Utils.findRequiredViewAsType(source, R.id.check_line, "field 'check_line'", LinearLayout.class);
    target.mVipPrivateText = Utils.findRequiredViewAsType(source, R.id.vip_private_text, "field 'mVipPrivateText'", TextView.class);
    target.rb_login = Utils.findRequiredViewAsType(source, R.id.rb_login, "field 'rb_login'", CheckBox.class);
    // The login row is only a click source with no field, so it is kept solely in llLoginView for
    // removing its listener later.
    view = Utils.findRequiredView(source, R.id.ll_login, "method 'onViewClicked'");
    llLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    VipUpdateActivity2 target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wxCheckBox = null;
    target.aliCheckBox = null;
    target.tvPaySure = null;
    target.recyclerView = null;
    target.loginHintTv = null;
    target.userNameView = null;
    target.headerImage = null;
    target.check_line = null;
    target.mVipPrivateText = null;
    target.rb_login = null;

    tvPaySureView.setOnClickListener(null);
    tvPaySureView = null;
    llLoginView.setOnClickListener(null);
    llLoginView = null;
  }
}
