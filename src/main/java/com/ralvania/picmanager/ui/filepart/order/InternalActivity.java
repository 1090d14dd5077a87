/*
 * Browses external storage one folder at a time, with mCurrent as the only navigation state.
 * showDir rebuilds mItems from the folder listing, sorts it, then refreshes the adapter and the
 * bars, and most actions (sorting, pasting, deleting, creating, going back) end by calling it
 * again. Check marks live on the FileItem objects in mItems, so each rebuild drops them.
 * mClipboard holds File references across folder changes until paste empties it. The view fields
 * are not assigned in this class; initView and the listeners expect them to be set before they
 * run.
 */
package com.ralvania.picmanager.ui.filepart.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.shijihaiwai.browser.R;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.bean.FileItem;
import com.ralvania.picmanager.utils.SizeUtil;
import com.ralvania.picmanager.widget.dialog.DialogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * File manager of the device storage, sorted by name, date or size. Checked entries can be copied,
 * cut (then pasted in another folder) or deleted; the floating menu makes a folder or a file.
 * Started with EXTRA_PICK it also returns the checked files' paths (RESULT_PATHS) to lock.
 */
public class InternalActivity extends BasePwdActivity {
    /**
     * Boolean intent extra; when true the pick bar is shown, folders lose their check icon and the
     * checked paths can be sent back.
     */
    public static final String EXTRA_PICK = "pick";
    /**
     * Key of the ArrayList<String> of absolute paths put into the RESULT_OK intent.
     */
    public static final String RESULT_PATHS = "paths";

    TextView mFolderTitle;
    ImageView mFolderBack;
    ImageView mPast;
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton floatingFolder;
    FloatingActionButton floatingFile;
    RelativeLayout mFileCopyItem;
    RelativeLayout mFileCutItem;
    RelativeLayout mFileDeleteItem;
    LinearLayout mBottomLayout;
    ImageView mFileMoreBtn;
    ImageView mCancelFromOther;
    RelativeLayout mOtherBottomLayout;
    ImageView mOtherBottomIcon;
    TextView mOtherBottomText;

    /**
     * Top of navigation: back stops climbing here, and the title shows a fixed label instead of
     * the folder name.
     */
    private final File mRoot = Environment.getExternalStorageDirectory();
    private File mCurrent = mRoot;
    private final List<FileItem> mItems = new ArrayList<>();
    /**
     * Filled by copy or cut and kept while browsing other folders; while it is not empty the paste
     * button is shown.
     */
    private final List<File> mClipboard = new ArrayList<>();
    /**
     * Fixed when toClipboard runs; decides whether paste moves entries with renameTo or duplicates
     * them with copy.
     */
    private boolean mIsCut;
    private boolean mIsPick;
    /**
     * Sort applied by every showDir call.
     */
    private OrderType mOrderType = OrderType.NAME;
    private FileAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_internal;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mIsPick = getIntent().getBooleanExtra(EXTRA_PICK, false);
        mAdapter = new FileAdapter();
        RecyclerView list = findViewById(R.id.file_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
        // The title-bar buttons are shown and hidden with their labels (their parents).
        ((View) mCancelFromOther.getParent()).setVisibility(mIsPick ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        showDir(mRoot);
    }

    @Override
    protected void initListener() {
        // The back arrow goes through onBackPressed, so it climbs one folder before it leaves the
        // screen.
        mFolderBack.setOnClickListener(v -> onBackPressed());
        // Finishes without setResult, so the caller receives the default canceled result.
        mCancelFromOther.setOnClickListener(v -> finish());
        mFileMoreBtn.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setItems(new String[]{"按名称排序", "按时间排序", "按大小排序"}, (dialog, which) -> {
                    // which is the clicked row index, so the three dialog items must stay in the
                    // same order as the OrderType constants; for example, the second row selects
                    // values()[1].
                    mOrderType = OrderType.values()[which];
                    showDir(mCurrent);
                }).show());
        mFileCopyItem.setOnClickListener(v -> toClipboard(false));
        mFileCutItem.setOnClickListener(v -> toClipboard(true));
        mFileDeleteItem.setOnClickListener(v -> deleteChecked());
        mPast.setOnClickListener(v -> paste());
        floatingFolder.setOnClickListener(v -> create("新建文件夹", true));
        floatingFile.setOnClickListener(v -> create("新建文件", false));
        // Pick confirmation: it can only collect checks from the current folder, since checks do
        // not survive a showDir.
        mOtherBottomLayout.setOnClickListener(v -> {
            ArrayList<String> paths = new ArrayList<>();
            for (File file : checked()) {
                paths.add(file.getAbsolutePath());
            }
            if (paths.isEmpty()) {
                ToastUtils.show("请选择要加密的文件");
                return;
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_PATHS, paths));
            finish();
        });
    }

    /**
     * Changes mItems in place; the adapter reads that list directly and sees the new folder after
     * notifyDataSetChanged.
     */
    private void showDir(File dir) {
        mCurrent = dir;
        mItems.clear();
        // listFiles returns null for a folder that cannot be read, which leaves the list empty
        // instead of failing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Names starting with a dot are skipped. New FileItem objects are made for each
                // listing, so checks on the old ones are dropped.
                if (!file.getName().startsWith(".")) mItems.add(new FileItem(file));
            }
        }
        Collections.sort(mItems, mOrderType.getComparator());
        mFolderTitle.setText(dir.equals(mRoot) ? "手机存储" : dir.getName());
        mAdapter.notifyDataSetChanged();
        // Must run after the list is rebuilt, because the bars are computed from the checked
        // items.
        refreshBars();
    }

    /**
     * Walks mItems in display order, so the result follows the current sort.
     */
    private List<File> checked() {
        List<File> files = new ArrayList<>();
        for (FileItem item : mItems) {
            if (item.isChecked()) files.add(item.getFile());
        }
        return files;
    }

    /**
     * The action bar needs at least one check. The pick bar shows in pick mode even with none, and
     * its label carries the count: three checks give (3).
     */
    private void refreshBars() {
        int count = checked().size();
        mBottomLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mOtherBottomLayout.setVisibility(mIsPick ? View.VISIBLE : View.GONE);
        mOtherBottomText.setText("加密选中的文件(" + count + ")");
        ((View) mPast.getParent()).setVisibility(!mClipboard.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces any earlier clipboard instead of adding to it.
     */
    private void toClipboard(boolean cut) {
        mClipboard.clear();
        mClipboard.addAll(checked());
        mIsCut = cut;
        ToastUtils.show("已" + (cut ? "剪切" : "复制") + mClipboard.size() + "项，进入目标文件夹后点击粘贴");
        // Re-listing clears the checks, which hides the action bar and, when anything was taken,
        // shows the paste button.
        showDir(mCurrent);
    }

    /**
     * Handles each clipboard entry on its own. A failure is toasted and the loop continues, and
     * the clipboard is cleared afterwards even for entries that failed.
     */
    private void paste() {
        for (File file : mClipboard) {
            // Example: with a clipboard folder /a/b and current folder /a/b/c, the test sees
            // /a/b/c/ starting with /a/b/ and refuses the entry. The trailing separator keeps
            // /a/bc from matching; an existing name in the current folder is refused too.
            File dest = new File(mCurrent, file.getName());
            // A folder is never pasted into itself or its own sub-folder.
            if (dest.exists() || (mCurrent.getAbsolutePath() + File.separator).startsWith(file.getAbsolutePath() + File.separator)) {
                ToastUtils.show(file.getName() + " 无法粘贴到此处");
            } else if (mIsCut ? !file.renameTo(dest) : !copy(file, dest)) {
                ToastUtils.show(file.getName() + " 粘贴失败");
            }
        }
        mClipboard.clear();
        showDir(mCurrent);
    }

    /**
     * Deletion runs only on the dialog's OK. The checked list is read at that moment, not when the
     * dialog opens.
     */
    private void deleteChecked() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("删除提醒");
        builder.setMessage("选中的文件将被彻底删除，无法恢复");
        builder.setShowMessage(true);
        builder.setCancelText("取消");
        builder.setOkText("删除");
        AlertDialog dialog = DialogHelper.getInstance().createWarningDialog(this, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                for (File file : checked()) {
                    FileUtils.deleteFileIfExits(file.getAbsolutePath());
                }
                showDir(mCurrent);
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        SizeUtil.setDialog(dialog);
    }

    /**
     * title is the dialog heading; folder selects mkdirs or createNewFile.
     */
    private void create(String title, boolean folder) {
        floatingActionMenu.close(true);
        DialogHelper.Builder builder = new DialogHelper.Builder().setTitleContent(title).setMessage("");
        AlertDialog dialog = DialogHelper.getInstance().createFolderDialog(this, builder, new DialogHelper.EditDialogCallback() {
            @Override
            public void onOkClick(AlertDialog dialog, String content) {
                File file = new File(mCurrent, content);
                boolean created = false;
                try {
                    // Blank names and names containing a slash are refused before the disk is
                    // touched. mkdirs and createNewFile both return false when the entry already
                    // exists, so a taken name also fails.
                    created = !content.trim().isEmpty() && !content.contains("/")
                            && (folder ? file.mkdirs() : file.createNewFile());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // On failure the dialog stays open so another name can be tried.
                if (!created) {
                    ToastUtils.show("创建失败，请换个名字吧~");
                    return;
                }
                dialog.dismiss();
                showDir(mCurrent);
            }

            @Override
            public void onCancelClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        SizeUtil.setDialog(dialog);
    }

    @Override
    public void onBackPressed() {
        // Goes up one folder unless the root is shown or the password view is up; in those cases
        // the base class handles back.
        if (!isPasswordViewShowing() && !mCurrent.equals(mRoot)) {
            showDir(mCurrent.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Copies a file, or a folder with all its content.
     */
    public static boolean copy(File src, File dest) {
        // The folder case needs a freshly created dest, because mkdirs returns false for an
        // existing folder. The first failing child stops the copy with false and leaves what was
        // already copied.
        if (src.isDirectory()) {
            if (!dest.mkdirs()) return false;
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copy(child, new File(dest, child.getName()))) return false;
                }
            }
            return true;
        }
        // try-with-resources closes both streams. Any IOException, such as an unreadable source,
        // returns false.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private class FileAdapter extends RecyclerView.Adapter<FileAdapter.Holder> {
        private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_internal_file, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            FileItem item = mItems.get(position);
            boolean isDir = item.getFile().isDirectory();
            holder.icon.setImageResource(isDir ? R.drawable.icon_file_folder : R.drawable.icon_file_normal);
            holder.name.setText(item.getName());
            String date = mFormat.format(item.getDate1());
            // Folders show only the date. Files show the size text, two spaces, then the
            // yyyy-MM-dd HH:mm date.
            holder.info.setText(isDir ? date : PickerConstants.getBytesString(item.getLength()) + "  " + date);
            // In pick mode only files can be checked; folders are opened.
            holder.check.setVisibility(mIsPick && isDir ? View.GONE : View.VISIBLE);
            holder.check.setImageResource(item.isChecked() ? R.mipmap.icon_xxzz : R.mipmap.icon_wexzo);
            holder.check.setOnClickListener(v -> toggle(item));
            // A row click opens a folder but toggles a file. Outside pick mode, a folder can be
            // checked only through its check icon.
            holder.itemView.setOnClickListener(v -> {
                if (isDir) {
                    showDir(item.getFile());
                } else {
                    toggle(item);
                }
            });
        }

        /**
         * Redraws every row instead of one; refreshBars then updates the count and the bar
         * visibility.
         */
        private void toggle(FileItem item) {
            item.setChecked(!item.isChecked());
            notifyDataSetChanged();
            refreshBars();
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView name;
            final TextView info;
            final ImageView check;

            Holder(View view) {
                super(view);
                icon = view.findViewById(R.id.file_icon);
                name = view.findViewById(R.id.file_name);
                info = view.findViewById(R.id.file_info);
                check = view.findViewById(R.id.file_check);
            }
        }
    }
}
