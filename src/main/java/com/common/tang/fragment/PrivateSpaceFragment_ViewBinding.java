/*
 * Binds PrivateSpaceFragment's tab layout, view pager, confirm button and permission prompt to
 * views found under a source view, and nulls them again on unbind.
 */
package com.common.tang.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.shijihaiwai.browser.R;

import com.google.android.material.tabs.TabLayout;

public class PrivateSpaceFragment_ViewBinding implements Unbinder {
  private PrivateSpaceFragment target;

  public PrivateSpaceFragment_ViewBinding(PrivateSpaceFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has another type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tb_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, com.tang.project.R.id.bt_confirm, "field 'confirmBtn'", Button.class);
    target.noPermissionRl = Utils.findRequiredViewAsType(source, R.id.rl_no_permission, "field 'noPermissionRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PrivateSpaceFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.confirmBtn = null;
    target.noPermissionRl = null;
  }
}
