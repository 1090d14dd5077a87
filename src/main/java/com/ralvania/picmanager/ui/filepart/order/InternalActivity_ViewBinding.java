/*
 * Wires the activity's views into its fields with ButterKnife. The constructor looks up each
 * required view by resource id under a source view, casts it to the field's type and assigns it,
 * and unbind later clears every one of those fields. The one-argument constructor searches the
 * window's decor view, so it must run after the activity's content view is set. A second call to
 * unbind is refused.
 */
package com.ralvania.picmanager.ui.filepart.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.shijihaiwai.browser.R;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class InternalActivity_ViewBinding implements Unbinder {
  private InternalActivity target;

  public InternalActivity_ViewBinding(InternalActivity target) {
    // Delegates with the decor view, the window's root that holds the inflated layout, as the root
    // to search.
    this(target, target.getWindow().getDecorView());
  }

  public InternalActivity_ViewBinding(InternalActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name when the id is missing under source
    // or the view has another type, so a layout lacking any of these ids cannot be bound.
    target.mFolderTitle = Utils.findRequiredViewAsType(source, R.id.file_folder_title, "field 'mFolderTitle'", TextView.class);
    target.mFolderBack = Utils.findRequiredViewAsType(source, R.id.file_folder_back, "field 'mFolderBack'", ImageView.class);
    target.mPast = Utils.findRequiredViewAsType(source, R.id.img_paste, "field 'mPast'", ImageView.class);
    target.floatingActionMenu = Utils.findRequiredViewAsType(source, R.id.floating_action_menu, "field 'floatingActionMenu'", FloatingActionMenu.class);
    target.floatingFolder = Utils.findRequiredViewAsType(source, R.id.floating_folder, "field 'floatingFolder'", FloatingActionButton.class);
    target.floatingFile = Utils.findRequiredViewAsType(source, R.id.floating_file, "field 'floatingFile'", FloatingActionButton.class);
    target.mFileCopyItem = Utils.findRequiredViewAsType(source, R.id.file_copy_item, "field 'mFileCopyItem'", RelativeLayout.class);
    target.mFileCutItem = Utils.findRequiredViewAsType(source, R.id.file_cut_item, "field 'mFileCutItem'", RelativeLayout.class);
    target.mFileDeleteItem = Utils.findRequiredViewAsType(source, R.id.file_delete_item, "field 'mFileDeleteItem'", RelativeLayout.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.file_bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
    target.mFileMoreBtn = Utils.findRequiredViewAsType(source, R.id.file_more_btn, "field 'mFileMoreBtn'", ImageView.class);
    target.mCancelFromOther = Utils.findRequiredViewAsType(source, R.id.cancel_from_other, "field 'mCancelFromOther'", ImageView.class);
    target.mOtherBottomLayout = Utils.findRequiredViewAsType(source, R.id.other_bottom_layout, "field 'mOtherBottomLayout'", RelativeLayout.class);
    target.mOtherBottomIcon = Utils.findRequiredViewAsType(source, R.id.other_bottom_icon, "field 'mOtherBottomIcon'", ImageView.class);
    target.mOtherBottomText = Utils.findRequiredViewAsType(source, R.id.other_bottom_text, "field 'mOtherBottomText'", TextView.class);
  }

  @Override
  public void unbind() {
    InternalActivity target = this.target;
    // The target reference serves as the bound flag: null means unbind already ran, so a repeated
    // call throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared so this binding stops referencing the activity.
    this.target = null;

    // Nulling each field releases the views, and any later use of them in the activity raises a
    // NullPointerException instead of touching a stale view.
    target.mFolderTitle = null;
    target.mFolderBack = null;
    target.mPast = null;
    target.floatingActionMenu = null;
    target.floatingFolder = null;
    target.floatingFile = null;
    target.mFileCopyItem = null;
    target.mFileCutItem = null;
    target.mFileDeleteItem = null;
    target.mBottomLayout = null;
    target.mFileMoreBtn = null;
    target.mCancelFromOther = null;
    target.mOtherBottomLayout = null;
    target.mOtherBottomIcon = null;
    target.mOtherBottomText = null;
  }
}
