/*
 * Connects the dialog's view fields and click handling to its inflated layout, and disconnects
 * them again. The constructor looks up each id in the source view, casts the view and assigns it
 * to the dialog's field. Clicks on both check boxes and the confirm button are routed to
 * onViewClicked through debounced listeners. unbind clears those fields and listeners and may run
 * only once.
 */
package com.common.tang.dialog.selector;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.shijihaiwai.browser.R;

public class SelectorDialog_ViewBinding implements Unbinder {
  private SelectorDialog target;

  private View checkBox1View;
  private View checkBox2View;
  private View btnMySureView;

  @UiThread
  public SelectorDialog_ViewBinding(final SelectorDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent, so every bound id,
    // including the title id from the other R class, must exist in the source view.
    view = Utils.findRequiredView(source, R.id.cb_radio1, "field 'checkBox1' and method 'onViewClicked'");
    target.checkBox1 = Utils.castView(view, R.id.cb_radio1, "field 'checkBox1'", CheckBox.class);
    // The clicked views are kept here so unbind can remove their listeners later.
    checkBox1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_radio2, "field 'checkBox2' and method 'onViewClicked'");
    target.checkBox2 = Utils.castView(view, R.id.cb_radio2, "field 'checkBox2'", CheckBox.class);
    checkBox2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.tv_ck_1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.tv_ck_2, "field 'textView2'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, com.tang.project.R.id.dialog_title, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_my_sure, "method 'onViewClicked'");
    btnMySureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectorDialog target = this.target;
    // this.target is cleared right after this check, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox1 = null;
    target.checkBox2 = null;
    target.textView1 = null;
    target.textView2 = null;
    target.titleView = null;

    checkBox1View.setOnClickListener(null);
    checkBox1View = null;
    checkBox2View.setOnClickListener(null);
    checkBox2View = null;
    btnMySureView.setOnClickListener(null);
    btnMySureView = null;
  }
}
