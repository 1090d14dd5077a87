/*
 * Shows the document folders in a RecyclerView and lets the user create, rename, delete, set
 * covers for and open them. mData is the one list shared by the adapter, the folder-creation
 * helpers and the reload callback, and its changes end with changeFirstIndex and
 * mAdapter.notifyDataSetChanged. onResume reloads the list through DocLockModel, whose callback
 * rebuilds mData on the UI thread. Per-item actions go through DialogHelper dialogs, and
 * navigation hands the folder path and name to AlbumActivity or SetThumbActivity as intent extras.
 */
package com.ralvania.picmanager.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;

import cn.shijihaiwai.browser.R;

import com.common.tang.fragment.MyBaseFragment;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.dbHelper.task.DeleteFolderTask;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.ThumbMd5Util;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.adapter.FolderAdapter;
import com.ralvania.picmanager.bean.LockDocFloder;
import com.ralvania.picmanager.doc.DocLockModel;
import com.ralvania.picmanager.listener.PicCreateListener;
import com.ralvania.picmanager.ui.AlbumActivity;
import com.ralvania.picmanager.ui.SetThumbActivity;
import com.ralvania.picmanager.utils.SizeUtil;
import com.ralvania.picmanager.widget.dialog.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the document folders under PathUtils.PATH_DOCUMENT_DIR. The adapter is set to non-video mode,
 * and its "create" item opens the new-folder dialog.
 */
public class TextFragment extends MyBaseFragment {
    private static final String TAG = "TextFragment";
    private Unbinder unbinder;
    @BindView(R.id.pic_fragment_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.pic_upload_btn)
    ImageView mUploadBtn;

    /**
     * Backs the adapter; it is created once and afterwards only cleared and refilled in place, so
     * the adapter and this fragment keep working on the same list object.
     */
    private List<ImageFolder> mData;

    private FolderAdapter mAdapter;

    /**
     * Folder whose more-menu was opened last; it is reassigned on each pic_do_more click.
     */
    private ImageFolder mFolder;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_pic;
    }

    @Override
    public void initData() {
        // The list and adapter are built only on the first call, so a repeated initData reattaches
        // the same adapter and keeps the loaded entries, while the layout manager and adapter are
        // set on the RecyclerView every time.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (null == mAdapter) {
            mAdapter = new FolderAdapter(mContext, mData, new PicCreateListener() {
                @Override
                public void createdClicked() {
                    showCreateFileDialog();
                }
            });
            mAdapter.setVideo(false);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the list is rebuilt from what DocLockModel finds each time the
        // fragment comes back to the foreground.
        getFoldersFromEncryptTask();
    }
    
    /**
     * 新建文档目录
     */
    private void showCreateFileDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder()
                .setTitleContent("新建目录")
                .setMessage("文档目录");
        AlertDialog mAlbumDialog = DialogHelper.getInstance().createFolderDialog(mContext, builder, new DialogHelper.EditDialogCallback() {
            @Override
            public void onOkClick(AlertDialog dialog, String info) {
                // The typed text is passed on unchecked; createFolder replaces an invalid or taken
                // name with an automatic one.
                createFolderAndUpdateUi(info);
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });

        mAlbumDialog.show();
        SizeUtil.setDialog(mAlbumDialog);
    }

    /**
     * The folder is created first, then the "com_ralvania_text" entry is moved to the front, and
     * only then is the adapter notified.
     */
    private void createFolderAndUpdateUi(String text) {
        createFolder(text);

        // createFolder appends at the end, so the reorder runs before the adapter is told, keeping
        // "com_ralvania_text" at index 0.
        changeFirstIndex(mData);
        mAdapter.notifyDataSetChanged(mData);
    }

    /**
     * Moves any entry named "com_ralvania_text" to index 0, and the other entries keep their
     * relative order. A null or empty list is left as is.
     */
    private void changeFirstIndex(List<ImageFolder> mFolders) {

        if (mFolders == null) {
            return;
        }

        if (mFolders.size() == 0) {
            return;
        }

        int n = 0;

        // Scanning goes on after a move; the moved entry lands at index 0 and i only grows, so it
        // is not met again. Example: [A, com_ralvania_text, B] at i=1 becomes [com_ralvania_text,
        // A, B], then i=2 checks B.
        for (int i = 0; i < mFolders.size(); i++) {
            if (mFolders.get(i).getName().equals("com_ralvania_text")) {
                n = i;
                ImageFolder temp = mFolders.get(n);
                mFolders.remove(n);
                mFolders.add(0,temp);
            }
        }
    }

    private void createFolder(String name) {
        // The length check runs before trim, so an empty string never reaches the other tests.
        // Empty, blank, and any name with "/" or "." all fall back to auto naming, so "a.b" ends
        // up as "文档目录" or the first free "文档目录N".
        if (name.length() == 0 || name.trim().length() == 0 || name.contains("/") || name.contains(".")) {
            autoNameFolder();
            return;
        }

        File folder = new File(PathUtils.PATH_DOCUMENT_DIR + File.separator + name);
        // A name already on disk also falls back to auto naming instead of reusing that folder.
        if (folder.exists()) {
            autoNameFolder();
            return;
        }

        // mData gets the entry only when mkdirs reports success; a failure is only logged, and the
        // caller still notifies the adapter.
        boolean mkdirs = folder.mkdirs();
        if (mkdirs) {
            ImageFolder album = createAlbum(folder);
            mData.add(album);
        } else {
            Log.d(TAG, "creatFolder: failed");
        }
    }

    private void autoNameFolder() {
        // The base name is tried first, then 1, 2, … are appended with no separator until a path
        // is free: with "文档目录" and "文档目录1" present, "文档目录2" is chosen.
        File mFolderFile = new File(PathUtils.PATH_DOCUMENT_DIR + File.separator + "文档目录");

        if (mFolderFile.exists()) {
            String path = PathUtils.PATH_DOCUMENT_DIR + File.separator + "文档目录";
            for (int i = 1; ; i++) {
                mFolderFile = new File(path + i);
                if (!mFolderFile.exists()) {
                    break;
                }
            }
        }

        boolean mkdirs = mFolderFile.mkdirs();
        if (mkdirs) {
            ImageFolder album = createAlbum(mFolderFile);
            mData.add(album);
        } else {
            Log.d(TAG, "createFolder: failed");
        }
    }

    private ImageFolder createAlbum(File file) {
        ImageFolder item = new ImageFolder();
        String path = file.getAbsolutePath();
        item.setDir(path);
        // The name is the last path segment, e.g. ".../Notes" gives "Notes"; the count is left
        // unset here.
        item.setName(path.substring(path.lastIndexOf(File.separator) + 1));
        return item;
    }

    protected void initListener() {
        // A tap on pic_do_more opens the folder menu; a tap anywhere else on the item opens the
        // folder itself.
        mAdapter.setItemClickListener((view, position) -> {
            if (view.getId() == R.id.pic_do_more) {
                mFolder = mData.get(position);
                int[] location = new int[2];
                // The button's screen coordinates go to SizeUtil.setDialogSize together with width
                // 100.
                view.getLocationOnScreen(location);
                AlertDialog mAlbumDialog = DialogHelper.getInstance().createEditPhotoDialog(mContext, mFolder, new DialogHelper.AlbumCallback() {
                    @Override
                    public void onRename(AlertDialog dialog, ImageFolder item) {
                        dialog.dismiss();
                        // The "默认相册" folder is protected by its name alone, for renaming here and
                        // for deletion below.
                        if (item.getName().equals("默认相册")) {
                            Toast.makeText(mContext, "抱歉，禁止修改默认相册的名称", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showRenameDialog(item);
                    }

                    @Override
                    public void onThumbnail(AlertDialog dialog, ImageFolder item) {
                        // The count comes from the folder's child list at the last reload, so an
                        // empty folder is turned away before SetThumbActivity opens.
                        int size = item.getCount();
                        dialog.dismiss();
                        if (size == 0) {
                            Toast.makeText(mContext, "此目录为空，请先添加照片后再进行操作", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        goSelectedThumb(item);
                    }

                    @Override
                    public void onDelete(AlertDialog dialog, ImageFolder item) {
                        dialog.dismiss();
                        if (item.getName().equals("默认相册")) {
                            Toast.makeText(mContext, "抱歉，默认相册禁止删除", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        deleteFolderDialog(item);

                    }
                });

                mAlbumDialog.show();
                SizeUtil.setDialogSize(mAlbumDialog, 100, ViewGroup.LayoutParams.WRAP_CONTENT, location);

            } else {
                goAlbumActivity(position,false);
            }

        });

        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the "默认相册" folder with source set to true; goAlbumActivity runs once for
                // each entry carrying that name.
                for(int i = 0; i < mData.size(); ++i) {
                    if(mData.get(i).getName().equals("默认相册")) {
                        goAlbumActivity(i,true);
                    }
                }

            }
        });

    }

    final void showRenameDialog(ImageFolder item) {
        DialogHelper.Builder builder = new DialogHelper.Builder()
                .setTitleContent("重命名相册")
                .setMessage("");
        AlertDialog mAlbumDialog = DialogHelper.getInstance().createFolderDialog(mContext, builder, new DialogHelper.EditDialogCallback() {
            @Override
            public void onOkClick(AlertDialog dialog, String text) {
                // An empty name or one with "/" shows a toast and returns without dismissing, so
                // the dialog stays open for another try.
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.show("文件名不能为空");
                    return;
                }

                if (text.contains("/")) {
                    ToastUtils.show("文件名不能包含/符号");
                    return;
                }

                String oldPath = item.getDir();
                // The new folder is a sibling of the old one, in the same parent directory.
                String newPath = new File(oldPath).getParent() + File.separator + text;
                File newFile = new File(newPath);
                if (newFile.exists()) {
                    ToastUtils.show("已存在对应名称文件，请换个名字吧~");
                    return;
                }

                // A thrown exception counts as a failed rename, the same as a false result, and
                // both close the dialog with a toast.
                boolean isSuccess = false;
                try {
                    isSuccess = FileUtils.renameFolder(oldPath, newPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isSuccess) {
                    ToastUtils.show(getResources().getString(com.tang.project.R.string.album_rename_failed));
                    dialog.dismiss();
                    return;
                }
                // The cover is moved before the reload, because covers are looked up by the folder
                // path and the path has just changed.
                setThumbnail(oldPath, newPath);
                getFoldersFromEncryptTask();
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        mAlbumDialog.show();
        SizeUtil.setDialog(mAlbumDialog);

    }

    /**
     * 这里是修改相册的名称，由于修改名称后，是一个新的文件夹，
     * 所以我们获取了原始地址，和修改后的地址，然后把地址对应的封面图，变成新地址到对应封面图
     *
     * @param oldPath
     * @param newPath
     */
    private void setThumbnail(String oldPath, String newPath) {
        // Covers are stored under the MD5 of the absolute folder path; the "" default means no
        // cover, and then nothing is moved or cleared.
        String oldKey = MD5Utils.encode(oldPath);
        String thumbnail = ThumbMd5Util.getThumb(oldKey, "");
        if (!TextUtils.isEmpty(thumbnail)) {
            String key = MD5Utils.encode(newPath);
            ThumbMd5Util.saveThumb(key, thumbnail);
            ThumbMd5Util.clearThumb(oldKey);
        }
    }

    final void goSelectedThumb(ImageFolder item) {
        Intent intent = new Intent(getActivity(), SetThumbActivity.class);
        intent.putExtra("select_folder", item.getDir());
        intent.putExtra("select_name", item.getName());
        intent.putExtra("select_video", false);
        startActivity(intent);
    }

    /**
     * 删除相册时候，需要弹出对话框提示相关内容
     */
    final void deleteFolderDialog(ImageFolder item) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("删除提醒");
        builder.setMessage("相册内照片将随相册一起删除，建议先恢复加密照片，然后操作");
        builder.setShowMessage(true);
        builder.setCancelText("我再想想");
        builder.setOkText("仍然删除");

        AlertDialog alertDialog = DialogHelper.getInstance().createWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                goDelete(item);
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
        SizeUtil.setDialog(alertDialog);
    }

    private void goDelete(ImageFolder item) {
        // Deletion runs on the shared thread pool. The callback reloads the list and drops the
        // thumbnail key of the deleted folder.
        new DeleteFolderTask(item.getDir(), (data) -> {
            getFoldersFromEncryptTask();
            // item still holds the path from before deletion, so this clears the cover entry of
            // the removed folder.
            ThumbMd5Util.clearThumb(MD5Utils.encode(item.getDir()));
            ToastUtils.show(mContext.getString(com.tang.project.R.string.delete_finish));
        }, mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void goAlbumActivity(int position,boolean source) {
        ImageFolder item = mData.get(position);
        String folderPath = item.getDir();

        Log.d(TAG, "folder path :" + folderPath);

        Intent intent = new Intent(getContext(), AlbumActivity.class);
        intent.putExtra("select_folder", folderPath);
        intent.putExtra("select_name", item.getName());
        intent.putExtra("select_video", false);

        // With two entries or fewer, such as only "com_ralvania_text" and "默认相册", AlbumActivity is
        // told there is a single folder.
        if (mData.size() <= 2) {
            intent.putExtra("is_single_folder", true);
        } else {
            intent.putExtra("is_single_folder", false);
        }

        // source is true only when the upload button starts the activity; item taps pass false.
        intent.putExtra("source",source);
        startActivity(intent);
    }

    /**
     * Lists the document folders with their counts; with none, the add tile and "默认相册" are
     * created, as in PicFragment.
     */
    private void getFoldersFromEncryptTask() {
        DocLockModel.initDocFile();
        // mData is read and changed only inside the runOnUiThread block, so the rebuild and the
        // adapter notify happen on the UI thread.
        DocLockModel.loadEncryptedFolders(mContext, folders -> mContext.runOnUiThread(() -> {
            mData.clear();
            for (LockDocFloder folder : folders) {
                ImageFolder item = createAlbum(new File(folder.getFolderPath()));
                item.setCount(folder.getChildList().size());
                mData.add(item);
            }
            // An empty result creates the two default folders; createFolder adds each to mData
            // only if its mkdirs succeeds.
            if (mData.isEmpty()) {
                createFolder("com_ralvania_text");
                createFolder("默认相册");
            }
            changeFirstIndex(mData);
            mAdapter.notifyDataSetChanged(mData);
        }));
    }

}
