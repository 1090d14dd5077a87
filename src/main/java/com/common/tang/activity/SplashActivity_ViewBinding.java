/*
 * Binds the five SplashActivity view fields from a root view and clears them again on unbind, so
 * the activity's @BindView fields are filled before they are used.
 */
package com.common.tang.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.shijihaiwai.browser.R;

import com.ralvania.picmanager.widget.password.CalculatorView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails with an exception naming the field when the id is missing
    // or the view has another type.
    target.itCalculator = Utils.findRequiredViewAsType(source, R.id.it_calculator, "field 'itCalculator'", RelativeLayout.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    target.calculatorRoot = Utils.findRequiredViewAsType(source, R.id.calculator_root, "field 'calculatorRoot'", CalculatorView.class);
    target.asIvBask = Utils.findRequiredViewAsType(source, R.id.as_iv_bask, "field 'asIvBask'", ImageView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, com.tang.project.R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itCalculator = null;
    target.etInput = null;
    target.calculatorRoot = null;
    target.asIvBask = null;
    target.rlContent = null;
  }
}
