/*
 * Shows one vault album and runs its file operations. initView reads the folder path from the
 * intent and picks document mode or photo-and-video mode. onResume reloads the contents each time
 * the screen returns, and select mode gates the restore, move and delete actions behind the bottom
 * bar. Most long file work goes through runInBackground, which runs it on the shared ThreadPoolMgr
 * pool behind a loading dialog. When the work ends, it leaves select mode and reloads on the main
 * thread.
 */
package com.ralvania.picmanager.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;

import com.meltenix.imagepicker.adapter.album.AlbumDecoderAdapter;
import com.meltenix.imagepicker.dbHelper.EncryptHelper;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.dbHelper.task.LoadSingleDirTask;
import com.meltenix.imagepicker.dbHelper.threadpools.ThreadPoolMgr;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.ImageSelector;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.adapter.AlbumDocAdapter;
import com.ralvania.picmanager.adapter.ListDocAdapter;
import com.ralvania.picmanager.base.AdRootActivity;
import com.ralvania.picmanager.base.RootApp;
import com.ralvania.picmanager.bean.LockDocBean;
import com.ralvania.picmanager.bean.MatchedFile;
import com.ralvania.picmanager.config.RootConfig;
import com.ralvania.picmanager.doc.DocFileProvider;
import com.ralvania.picmanager.doc.DocLockModel;
import com.ralvania.picmanager.greendao.DatabaseBean;
import com.ralvania.picmanager.listener.DocLockCallBack;
import com.ralvania.picmanager.listener.DocMoveCallBack;
import com.ralvania.picmanager.ui.filepart.order.InternalActivity;
import com.ralvania.picmanager.ui.fragment.PreviewFragment;
import com.ralvania.picmanager.utils.FileSearchUtils;
import com.ralvania.picmanager.utils.SizeUtil;
import com.ralvania.picmanager.utils.VipDialogHelper;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.ralvania.picmanager.widget.dialog.PlayMusicDialog;
import com.tang.project.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One vault album. Photo and video albums (under PATH_IMAGE / PATH_VIDEO) show their encrypted
 * items in a grid with preview; document folders (under PATH_DOCUMENT_DIR) list the locked
 * documents. In select mode the chosen items are restored, moved to another album or deleted.
 */
public class AlbumActivity extends AdRootActivity {
    /**
     * Request code for the file browser pick; onActivityResult tells it apart from
     * RootConfig.PHOTOSELECTCODE, so the two must differ.
     */
    private static final int REQUEST_PICK_FILES = 19;
    private static final String[] DOC_TYPES = {"word", "excel", "ppt", "txt", "music", "zip", "apk"};
    /**
     * Parallel to DOC_TYPES: entry i below DOC_TYPES.length picks DOC_TYPES[i], and the one extra
     * last entry opens the file browser.
     */
    private static final String[] DOC_SOURCES = {"Word文档", "Excel表格", "PPT演示", "TXT文本", "音乐", "压缩包", "安装包", "浏览手机存储"};

    /**
     * Absolute path of this album's folder, taken from the select_folder extra; encryption,
     * restore, delete and move all target it.
     */
    private String mDir;
    private boolean mIsVideo;
    /**
     * True when mDir sits directly inside PATH_DOCUMENT_DIR; it chooses which adapter, list layout
     * and operations are used.
     */
    private boolean mIsDocument;
    /**
     * While true, taps toggle checks instead of opening items, and the bottom bar replaces the add
     * button.
     */
    private boolean mSelectMode;

    private TextView mSelect;
    private TextView mCheckAll;
    private View mAdd;
    private View mEmpty;
    private View mBottomBar;
    private View mPreview;
    private PreviewFragment mPreviewFragment;
    /**
     * Only the most recently shown loading dialog is held, and dismissLoading closes that one.
     */
    private AlertDialog mLoadingDialog;

    private AlbumDecoderAdapter mAdapter;
    private AlbumDocAdapter mDocAdapter;
    /**
     * The same list instance is handed to mDocAdapter, so load changes the adapter's data by
     * clearing and refilling it on the main thread.
     */
    private final List<LockDocBean> mDocs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    protected void initAdView() {
        mBannerContainer = findViewById(R.id.album_banner);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mDir = getIntent().getStringExtra("select_folder");
        mIsVideo = getIntent().getBooleanExtra("select_video", false);
        // select_folder must be present, because new File(null) throws. File.equals compares the
        // parent path with PATH_DOCUMENT_DIR, so only direct children of that folder are document
        // albums.
        mIsDocument = new File(PathUtils.PATH_DOCUMENT_DIR).equals(new File(mDir).getParentFile());
        ((TextView) findViewById(R.id.album_title)).setText(getIntent().getStringExtra("select_name"));
        mSelect = findViewById(R.id.album_select);
        mCheckAll = findViewById(R.id.album_check_all);
        mAdd = findViewById(R.id.album_add);
        mEmpty = findViewById(R.id.album_empty);
        mBottomBar = findViewById(R.id.album_bottom_bar);
        mPreview = findViewById(R.id.album_preview);
        // is_single_folder true hides the move button; the button is shown by default.
        findViewById(R.id.album_move).setVisibility(getIntent().getBooleanExtra("is_single_folder", false) ? View.GONE : View.VISIBLE);

        RecyclerView list = findViewById(R.id.album_list);
        if (mIsDocument) {
            mDocAdapter = new AlbumDocAdapter(this, mDocs);
            // In select mode, a tap flips the document's checked flag and redraws that row;
            // otherwise it opens the document.
            mDocAdapter.setOnItemClickListener((holder, position) -> {
                LockDocBean doc = mDocs.get(position);
                if (mSelectMode) {
                    doc.setChecked(!doc.isChecked());
                    mDocAdapter.notifyItemChanged(position);
                } else {
                    openDoc(doc);
                }
            });
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(mDocAdapter);
        } else {
            mAdapter = new AlbumDecoderAdapter(this);
            mAdapter.setVideo(mIsVideo);
            // Photos and videos follow the same pattern, except that a tap outside select mode
            // shows the preview overlay.
            mAdapter.setOnItemClickListener((holder, position) -> {
                ThumbnailBean bean = mAdapter.getData().get(position);
                if (mSelectMode) {
                    bean.setChecked(!bean.isChecked());
                    mAdapter.notifyItemChanged(position);
                } else {
                    showPreview(bean);
                }
            });
            // Photos and videos show three per row; documents use a single column.
            list.setLayoutManager(new GridLayoutManager(this, 3));
            list.setAdapter(mAdapter);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Opened from the upload button: go straight to adding.
        if (getIntent().getBooleanExtra("source", false)) {
            addItems();
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.album_back).setOnClickListener(v -> onBackPressed());
        mSelect.setOnClickListener(v -> setSelectMode(!mSelectMode));
        mCheckAll.setOnClickListener(v -> {
            // Checks all unless every item is already checked: with 3 of 5 checked, all five
            // become checked; with 5 of 5, all are cleared.
            boolean check = selectedCount() < (mIsDocument ? mDocs.size() : mAdapter.getItemCount());
            if (mIsDocument) {
                mDocAdapter.setCheckedStatus(check);
            } else {
                mAdapter.setCheckedStatus(check);
            }
        });
        mAdd.setOnClickListener(v -> addItems());
        // Restore and delete both ask for confirmation first, and confirm refuses when nothing is
        // selected.
        findViewById(R.id.album_restore).setOnClickListener(v -> confirm("恢复提醒", "选中的文件将恢复到原来的位置", "恢复", this::restoreSelected));
        findViewById(R.id.album_delete).setOnClickListener(v -> confirm("删除提醒", "选中的文件将被彻底删除，无法恢复", "删除", this::deleteSelected));
        findViewById(R.id.album_move).setOnClickListener(v -> moveSelected());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the list after returning from the picker, the file browser or
        // another screen.
        load();
    }

    private void load() {
        if (mIsDocument) {
            // The document callback is not assumed to run on the main thread, so the shared mDocs
            // list is only changed inside runOnUiThread.
            DocLockModel.loadDocInFolder(mDir, list -> runOnUiThread(() -> {
                mDocs.clear();
                mDocs.addAll(list);
                mDocAdapter.notifyDataSetChanged();
                mEmpty.setVisibility(mDocs.isEmpty() ? View.VISIBLE : View.GONE);
            }));
        } else {
            new LoadSingleDirTask(this, folder -> {
                // A null folder or null data is shown as an empty album instead of failing.
                ArrayList<ThumbnailBean> data = folder == null || folder.getData() == null ? new ArrayList<>() : folder.getData();
                mAdapter.refresh(data);
                mEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }, mDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
        if (mIsDocument) {
            // Checks are cleared both on entering and on leaving select mode, so a new selection
            // always starts empty.
            mDocAdapter.setCheckedStatus(false);
            mDocAdapter.setSelectMode(selectMode);
        } else {
            mAdapter.setCheckedStatus(false);
            mAdapter.setSelectMode(selectMode);
        }
        mSelect.setText(selectMode ? "取消" : "选择");
        mCheckAll.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        mBottomBar.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        mAdd.setVisibility(selectMode ? View.GONE : View.VISIBLE);
    }

    private List<LockDocBean> selectedDocs() {
        List<LockDocBean> selected = new ArrayList<>();
        for (LockDocBean doc : mDocs) {
            if (doc.isChecked()) selected.add(doc);
        }
        return selected;
    }

    private List<ThumbnailBean> selectedBeans() {
        List<ThumbnailBean> selected = new ArrayList<>();
        for (ThumbnailBean bean : mAdapter.getData()) {
            if (bean.isChecked()) selected.add(bean);
        }
        return selected;
    }

    private int selectedCount() {
        return mIsDocument ? selectedDocs().size() : selectedBeans().size();
    }

    /**
     * Adds items: photos and videos through the picker, within the free-tier limit (VIP 9, others
     * SELECT_MAX less the items already locked); documents from the scan or the file browser.
     */
    private void addItems() {
        if (mIsDocument) {
            new AlertDialog.Builder(this).setTitle("添加文件").setItems(DOC_SOURCES, (dialog, which) -> {
                // which indexes DOC_SOURCES: 2 scans for ppt files, and 7 opens InternalActivity
                // in pick mode.
                if (which < DOC_TYPES.length) {
                    showMatchedFiles(DOC_TYPES[which]);
                } else {
                    startActivityForResult(new Intent(this, InternalActivity.class)
                            .putExtra(InternalActivity.EXTRA_PICK, true), REQUEST_PICK_FILES);
                }
            }).show();
        } else if (!MyUtils.isVip() && SPUtils.getEncodeNum(this) >= RootConfig.SELECT_MAX) {
            // Non-VIP users whose SPUtils.getEncodeNum count has reached RootConfig.SELECT_MAX get
            // the VIP dialog instead of the picker.
            VipDialogHelper.showVipDialog(this, getSupportFragmentManager());
        } else {
            RootConfig.goAlbum(this, mIsVideo, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For both request codes, a cancelled result or one without data ends here.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == RootConfig.PHOTOSELECTCODE) {
            ArrayList<ThumbnailBean> picked = data.getParcelableArrayListExtra(ImageSelector.SELECT_RESULT);
            if (picked == null || picked.isEmpty()) {
                return;
            }
            // The encode dialog supplies isHide, which is passed unchanged to every encrypt call
            // of this batch.
            AlertDialog dialog = DialogHelper.getInstance().createEncodeDialog(this, (encodeDialog, isHide) -> {
                encodeDialog.dismiss();
                runInBackground("正在加密...", () -> {
                    for (ThumbnailBean bean : picked) {
                        // Each picked item is encrypted into this album's folder, one after
                        // another on the pool thread.
                        EncryptHelper.getInstance().encrypt(this, bean, mDir, isHide);
                    }
                });
            });
            dialog.show();
            SizeUtil.setDialog(dialog);
        } else if (requestCode == REQUEST_PICK_FILES) {
            List<MatchedFile> files = new ArrayList<>();
            for (String path : data.getStringArrayListExtra(InternalActivity.RESULT_PATHS)) {
                File file = new File(path);
                // Browser picks have no scan row, so the id is null, the type is empty and the
                // checked flag is false; the size is read from the file now.
                files.add(new MatchedFile(null, path, file.length(), file.getName(), "", false));
            }
            lockFiles(files);
        }
    }

    /**
     * Scans the storage once per process into Files.db, then offers the found files of one kind.
     */
    private void showMatchedFiles(String type) {
        runInBackground("正在查找文件...", () -> {
            DatabaseBean database = new DatabaseBean(this);
            // When RootApp.getScanServiceStatus is true, the scan is skipped and only the stored
            // rows are queried.
            if (!RootApp.getScanServiceStatus()) {
                FileSearchUtils.startScan(FileSearchUtils.getPhoneRootPath(), list -> {
                    // Old scan rows are cleared, then the new results are inserted.
                    database.deleteAllFileTables(() -> {
                    });
                    database.insertFileList(list);
                });
                RootApp.setScanFinishStatus(true);
            }
            List<MatchedFile> files = new ArrayList<>();
            for (MatchedFile file : database.queryMatchedFileByType(type)) {
                // Rows can outlive their files, so only paths that still exist are offered.
                if (new File(file.getMFilePath()).exists()) files.add(file);
            }
            // The dialog must be built on the main thread; runInBackground's own completion
            // dismisses the loading dialog and reloads the album.
            runOnUiThread(() -> showPickDialog(type, files));
        });
    }

    private void showPickDialog(String type, List<MatchedFile> files) {
        if (files.isEmpty()) {
            ToastUtils.show("没有找到此类文件");
            return;
        }
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ListDocAdapter adapter = new ListDocAdapter(this, type, files);
        adapter.setSelectStatusMode(true);
        adapter.setOnItemClickListener((holder, position) -> {
            // A tap only flips the file's checked flag; nothing is locked until the positive
            // button is pressed.
            files.get(position).setMIsChecked(!files.get(position).getMIsChecked());
            adapter.notifyItemChanged(position);
        });
        recyclerView.setAdapter(adapter);
        new AlertDialog.Builder(this).setTitle("选择要加密的文件").setView(recyclerView)
                .setNegativeButton("取消", null)
                .setPositiveButton("加密", (dialog, which) -> {
                    List<MatchedFile> checked = new ArrayList<>();
                    for (MatchedFile file : files) {
                        if (file.getMIsChecked()) checked.add(file);
                    }
                    // With nothing checked, lockFiles returns at once.
                    lockFiles(checked);
                }).show();
    }

    private void lockFiles(List<MatchedFile> files) {
        // Returning before showLoading keeps an empty pick from leaving a loading dialog open.
        if (files.isEmpty()) {
            return;
        }
        showLoading("正在加密...");
        // DocLockModel receives only the album's folder name, which is the last segment of mDir.
        DocLockModel.lockDoc(this, new File(mDir).getName(), files, new DocLockCallBack() {
            @Override
            public void onLockedFile(String msg) {
                runOnUiThread(() -> ToastUtils.show(msg));
            }

            @Override
            public void onLockedSuccess(List<MatchedFile> list) {
                DatabaseBean database = new DatabaseBean(AlbumActivity.this);
                for (MatchedFile file : list) {
                    // Locked files are removed from the scan database, so the pick dialog does not
                    // offer them again.
                    database.deleteSingleFileByPath(file.getMFilePath());
                }
                runOnUiThread(() -> {
                    dismissLoading();
                    ToastUtils.show("已加密" + list.size() + "个文件");
                    load();
                });
            }
        });
    }

    private void openDoc(LockDocBean doc) {
        String name = doc.getOriginName();
        // Takes the extension after the last dot, lower-cased: Notes.MP3 gives mp3, and a name
        // without a dot gives an empty string.
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        // These three audio types play straight from the locked file in a dialog, with no
        // temporary copy.
        if (ext.equals("mp3") || ext.equals("wma") || ext.equals("wav")) {
            new PlayMusicDialog(this, doc.getLockPath()).show();
            return;
        }
        // Other documents are copied under their original name into .doc_temp, which onDestroy
        // deletes again.
        File temp = new File(PathUtils.PATH_DOCUMENT + File.separator + ".doc_temp", name);
        ThreadPoolMgr.getInstance().getThreadPool().execute(() -> {
            temp.getParentFile().mkdirs();
            // Copying runs on the pool, and the result is handed back to the main thread to open
            // the file or report failure.
            boolean copied = InternalActivity.copy(new File(doc.getLockPath()), temp);
            runOnUiThread(() -> {
                if (!copied) {
                    ToastUtils.show("文件打开失败");
                    return;
                }
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                // The authority is the package name plus .docs; it must match the provider's
                // declared authority, or getUriForFile fails.
                Uri uri = DocFileProvider.getUriForFile(this, getPackageName() + ".docs", temp);
                Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime == null ? "*/*" : mime)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(Intent.createChooser(intent, "打开方式"));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show("没有可以打开此文件的应用");
                }
            });
        });
    }

    private void showPreview(ThumbnailBean bean) {
        mPreviewFragment = new PreviewFragment();
        mPreviewFragment.setData(bean);
        // commitAllowingStateLoss lets the preview open even after state is saved, at the cost of
        // losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.album_preview, mPreviewFragment).commitAllowingStateLoss();
        mPreview.setVisibility(View.VISIBLE);
    }

    private void restoreSelected() {
        if (mIsDocument) {
            List<LockDocBean> docs = selectedDocs();
            // The selection is copied on the main thread before the work starts, so later taps do
            // not change this batch.
            runInBackground("正在恢复...", () -> DocLockModel.restoreFile(docs, new DatabaseBean(this)));
        } else {
            List<ThumbnailBean> beans = selectedBeans();
            runInBackground("正在恢复...", () -> {
                for (ThumbnailBean bean : beans) {
                    EncryptHelper.getInstance().restore(this, bean, mDir);
                }
            });
        }
    }

    private void deleteSelected() {
        if (mIsDocument) {
            List<LockDocBean> docs = selectedDocs();
            runInBackground("正在删除...", () -> {
                for (LockDocBean doc : docs) {
                    new File(doc.getLockPath()).delete();
                    // The SPUtils encode count drops once per deleted document, keeping the count
                    // that addItems checks in step.
                    SPUtils.subEncodeNum(this);
                }
                // With false, the documents are dropped from the index once their files are
                // deleted.
                DocLockModel.writeOrDeleteListToMapIndex(docs, false);
            });
        } else {
            List<ThumbnailBean> beans = selectedBeans();
            runInBackground("正在删除...", () -> {
                for (ThumbnailBean bean : beans) {
                    EncryptHelper.getInstance().delete(this, bean, mDir);
                }
            });
        }
    }

    /**
     * Moves the selected items to another album of the same kind (the add tile excluded).
     */
    private void moveSelected() {
        if (selectedCount() == 0) {
            ToastUtils.show("请先选择文件");
            return;
        }
        File current = new File(mDir);
        List<String> names = new ArrayList<>();
        // Candidate targets are the sibling folders of this album.
        File[] folders = current.getParentFile().listFiles();
        if (folders != null) {
            for (File folder : folders) {
                // Plain files, this album itself and folders whose names start with com_ralvania_
                // are not offered.
                if (folder.isDirectory() && !folder.equals(current) && !folder.getName().startsWith("com_ralvania_")) {
                    names.add(folder.getName());
                }
            }
        }
        if (names.isEmpty()) {
            ToastUtils.show("没有其他相册，请先新建相册");
            return;
        }
        new AlertDialog.Builder(this).setTitle("移动到").setItems(names.toArray(new String[0]), (dialog, which) -> {
            String target = names.get(which);
            if (mIsDocument) {
                showLoading("正在移动...");
                // Both outcomes switch to the main thread before reloading; a failure also shows
                // its message.
                DocLockModel.moveDoc(target, selectedDocs(), new DocMoveCallBack() {
                    @Override
                    public void onMoveSuccess(List<LockDocBean> list) {
                        runOnUiThread(() -> onBackgroundDone());
                    }

                    @Override
                    public void onMoveFailed(String msg) {
                        runOnUiThread(() -> {
                            onBackgroundDone();
                            ToastUtils.show(msg);
                        });
                    }
                });
            } else {
                List<ThumbnailBean> beans = selectedBeans();
                // The target is resolved beside the current album, so only albums of the same kind
                // are reachable.
                File targetDir = new File(current.getParentFile(), target);
                runInBackground("正在移动...", () -> {
                    for (ThumbnailBean bean : beans) {
                        // The stored file name is derived from the item's original path by
                        // MD5Utils.encode, so it is recomputed here to find the file.
                        String name = MD5Utils.encode(bean.getPath());
                        new File(current, name).renameTo(new File(targetDir, name));
                    }
                });
            }
        }).show();
    }

    private void confirm(String title, String message, String okText, Runnable action) {
        // With nothing selected there is no dialog, only a hint.
        if (selectedCount() == 0) {
            ToastUtils.show("请先选择文件");
            return;
        }
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setShowMessage(true);
        builder.setCancelText("取消");
        builder.setOkText(okText);
        AlertDialog dialog = DialogHelper.getInstance().createWarningDialog(this, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                action.run();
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
     * Runs file work on the pool behind a loading dialog, then leaves select mode and reloads.
     */
    private void runInBackground(String message, Runnable work) {
        showLoading(message);
        // The completion runs on the main thread because it touches views and the adapters.
        ThreadPoolMgr.getInstance().getThreadPool().execute(() -> {
            work.run();
            runOnUiThread(this::onBackgroundDone);
        });
    }

    private void onBackgroundDone() {
        dismissLoading();
        // Select mode is left only if it is still active, so finished work in normal mode just
        // reloads.
        if (mSelectMode) {
            setSelectMode(false);
        }
        load();
    }

    private void showLoading(String message) {
        mLoadingDialog = DialogHelper.getInstance().createLoadingDialog(this, message, false);
        mLoadingDialog.show();
    }

    private void dismissLoading() {
        // No dismiss is attempted before any dialog was shown or once the activity is finishing.
        if (mLoadingDialog != null && !isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the preview first, then select mode, and only then leaves; while the
        // password view shows, it always goes to the base handling.
        if (!isPasswordViewShowing() && mPreview.getVisibility() == View.VISIBLE) {
            getSupportFragmentManager().beginTransaction().remove(mPreviewFragment).commitAllowingStateLoss();
            mPreview.setVisibility(View.GONE);
        } else if (!isPasswordViewShowing() && mSelectMode) {
            setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIsDocument) {
            // Only document albums create .doc_temp, so only they clear it; the copies handed to
            // viewers are removed with it.
            FileUtils.deleteFileIfExits(PathUtils.PATH_DOCUMENT + File.separator + ".doc_temp");
        }
    }
}
