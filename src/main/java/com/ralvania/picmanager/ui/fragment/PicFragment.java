/*
 * Shows the encrypted image folders as a two-column grid and lets the user create, rename,
 * re-thumbnail, delete and open them. initData wires the adapter once to the shared mData list.
 * Every onResume reloads that list through LoadDataModel, so changes made while another screen was
 * in front appear on return. Creating a folder makes the directory on disk, appends it to mData
 * and refreshes the adapter; rename and delete change the disk and then reload the whole list.
 * Item clicks go either to a per-folder action dialog or to AlbumActivity, and the upload button
 * opens the "默认相册" folder with the source flag set.
 */
package com.ralvania.picmanager.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.shijihaiwai.browser.R;

import com.common.tang.fragment.MyBaseFragment;
import com.meltenix.imagepicker.dbHelper.LoadDataModel;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.dbHelper.task.DeleteFolderTask;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.ThumbMd5Util;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.adapter.FolderAdapter;
import com.ralvania.picmanager.listener.PicCreateListener;
import com.ralvania.picmanager.ui.AlbumActivity;
import com.ralvania.picmanager.ui.SetThumbActivity;
import com.ralvania.picmanager.utils.SizeUtil;
import com.ralvania.picmanager.widget.dialog.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of image folders, reloaded on every resume, with the folder named "com_ralvania_pic" kept at
 * the front of the list.
 */
public class PicFragment extends MyBaseFragment {
    private static final String TAG = PicFragment.class.getSimpleName();

    @BindView(R.id.pic_fragment_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.pic_upload_btn)
    ImageView mUploadBtn;

    /**
     * mData is the one list the adapter was built with; every method changes it in place (clear,
     * add, remove) and never replaces it, so the adapter and this fragment keep sharing the same
     * instance.
     */
    private FolderAdapter mAdapter;
    private List<ImageFolder> mData;

    /**
     * Folder whose "more" button was clicked last; it is set just before the action dialog for
     * that folder is built.
     */
    private ImageFolder mFolder;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_pic;
    }

    @Override
    public void initData() {
        // The null checks let initData run again, for example after the view is recreated, while
        // keeping the existing list and adapter; only the RecyclerView is rebound.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (mAdapter == null) {
            // The adapter's create entry calls back here to open the folder-name dialog.
            mAdapter = new FolderAdapter(mContext, mData, new PicCreateListener() {
                @Override
                public void createdClicked() {
                    showCreateFileDialog();
                }
            });
            mAdapter.setVideo(false);
        }

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setAdapter(mAdapter);
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume costs a full load each time but keeps the grid in step with
        // the folders on disk.
        getFoldersFromEncryptTask();
    }

    /**
     * 无数据时，默认创建文件夹
     */
    private void getFoldersFromEncryptTask() {
        LoadDataModel.loadEncryptedFolders(mContext, false, new LoadDataModel.DataCallback() {
            @Override
            public void onSuccess(ArrayList<ImageFolder> result) {
                // The list is cleared before the result is applied, so stale folders never sit
                // next to freshly loaded ones.
                mData.clear();
                // With nothing loaded, the two folders are created in this order, so
                // "com_ralvania_pic" ends up at index 0 without changeFirstIndex. If either name
                // already exists on disk, createFolder makes an auto-named folder instead.
                if (result == null || result.size() == 0) {
                    createFolder("com_ralvania_pic");
                    createFolder("默认相册");
                } else {
                    mData.addAll(result);
                    changeFirstIndex(mData);
                }
                mAdapter.notifyDataSetChanged(mData);
            }
        });
    }

    /**
     * 弹窗输入文件夹名称
     */
    private void showCreateFileDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder()
                .setTitleContent("新建目录")
                .setMessage("图片相册");
        // The entered text goes to createFolderAndUpdateUi unchecked; createFolder validates it
        // and falls back to an auto name.
        AlertDialog albumDialog = DialogHelper.getInstance().createFolderDialog(mContext, builder, new DialogHelper.EditDialogCallback() {
            @Override
            public void onOkClick(AlertDialog dialog, String content) {
                createFolderAndUpdateUi(content);
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        albumDialog.show();
        SizeUtil.setDialog(albumDialog);
    }

    /**
     * Adds the new folder only if mkdirs succeeds, then re-sorts and refreshes from the in-memory
     * list, without a reload from LoadDataModel.
     */
    private void createFolderAndUpdateUi(String albumName) {
        createFolder(albumName);
        changeFirstIndex(mData);
        mAdapter.notifyDataSetChanged(mData);
    }

    /**
     * Moves the folder named "com_ralvania_pic" to index 0. The folders before it shift down by one
     * and keep their relative order.
     */
    private void changeFirstIndex(List<ImageFolder> data) {
        // The loop keeps going after a move and still checks every element once. Example: [A, B,
        // com_ralvania_pic, C] at i=2 becomes [com_ralvania_pic, A, B, C], and i=3 then checks C.
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getName().equals("com_ralvania_pic")) {
                    ImageFolder comRalvaniaFolder = data.get(i);
                    data.remove(i);
                    data.add(0, comRalvaniaFolder);
                }
            }
        }
    }


    /**
     * A name that is empty, only whitespace, or contains "/" or "." is not used. For example "a.b"
     * leads to autoNameFolder, so the user still gets a folder unless mkdirs fails.
     */
    private void createFolder(String albumName) {
        if (albumName.length() == 0 || albumName.trim().length() == 0 || albumName.contains("/")
                || albumName.contains(".")) {
            autoNameFolder();
            return;
        }
        File dir = new File(PathUtils.PATH_IMAGE + File.separator + albumName);
        if (dir.exists()) {//文件重名，自动起个名
            autoNameFolder();
            return;
        }
        // When mkdirs fails, the failure is only logged and nothing is added to mData, so the grid
        // shows no new entry.
        boolean created = dir.mkdirs();
        if (created) {//创建文件夹
            ImageFolder albumBean = createAlbum(dir);
            mData.add(albumBean);
        } else {
            Log.d(TAG, "creatFolder: failed");
        }
    }

    /**
     * Picks the first free name among "图片相册", "图片相册1", "图片相册2" and so on; the numbered names are
     * tried only when the bare name exists. Example: with "图片相册" and "图片相册1" on disk, tag goes
     * from 1 to 2 and "图片相册2" is created.
     */
    private void autoNameFolder() {
        File dir = new File(PathUtils.PATH_IMAGE + File.separator + "图片相册");
        if (dir.exists()) {//文件重名
            String PATH_ALBUM_FILE = PathUtils.PATH_IMAGE + File.separator + "图片相册";
            dir = new File(PATH_ALBUM_FILE + "1");
            int tag = 1;
            while (dir.exists()) {
                tag++;
                dir = new File(PATH_ALBUM_FILE + tag);
            }
        }
        boolean created = dir.mkdirs();
        if (created) {//创建图片文件夹

            ImageFolder albumBean = createAlbum(dir);
            mData.add(albumBean);
        } else {
            Log.d(TAG, "createFolder: failed");
        }
    }

    /**
     * Builds the in-memory entry for a directory that was just created. dir is the absolute path
     * and name is the last path segment, so ".../图片相册2" gives "图片相册2".
     */
    @NonNull
    private ImageFolder createAlbum(File folder) {
        ImageFolder albumBean = new ImageFolder();
        String absolutePath = folder.getAbsolutePath();
        albumBean.setDir(absolutePath);
        albumBean.setName(absolutePath.substring(absolutePath.lastIndexOf(File.separator) + 1));
        return albumBean;
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mAdapter.setItemClickListener((view, position) -> {
            // A click on the "more" view opens the action dialog for that folder; a click anywhere
            // else in the item opens the folder.
            if (view.getId() == R.id.pic_do_more) {
                mFolder = mData.get(position);
                int[] location = new int[2];
                // The clicked view's on-screen position is passed to SizeUtil.setDialogSize, so
                // the action dialog is sized and placed relative to the button that was clicked.
                view.getLocationOnScreen(location);
                AlertDialog editDialog = DialogHelper.getInstance().createEditPhotoDialog(mContext, mFolder, new DialogHelper.AlbumCallback() {
                    @Override
                    public void onRename(AlertDialog dialog, ImageFolder albumBean) {
                        dialog.dismiss();
                        // Rename and delete both refuse the folder named "默认相册", matched by name,
                        // and show only a toast.
                        if (albumBean.getName().equals("默认相册")) {
                            Toast.makeText(mContext, "抱歉，禁止修改默认相册的名称", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showRenameDialog(albumBean);
                    }

                    @Override
                    public void onThumbnail(AlertDialog dialog, ImageFolder albumBean) {
                        dialog.dismiss();
                        // Choosing a thumbnail needs at least one image; null or empty data shows
                        // a toast and nothing else happens.
                        if (albumBean.getData() == null || albumBean.getData().size() <= 0) {
                            Toast.makeText(mContext, "此目录为空，请先添加照片后再进行操作", Toast.LENGTH_SHORT).show();

                        } else {
                            goSelectedThumb(albumBean);
                        }
                    }

                    @Override
                    public void onDelete(AlertDialog dialog, ImageFolder albumBean) {
                        dialog.dismiss();
                        if (albumBean.getName().equals("默认相册")) {
                            Toast.makeText(mContext, "抱歉，默认相册禁止删除", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        deleteFolderDialog(albumBean);
                    }
                });
                editDialog.show();
                SizeUtil.setDialogSize(editDialog, 100, ViewGroup.LayoutParams.WRAP_CONTENT, location);
            } else {
                PicFragment.this.goAlbumActivity(position, false);
            }
        });
        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens every folder named "默认相册" with source set to true. If no folder has that
                // name the click does nothing, and with duplicates each one starts an activity.
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getName().equals("默认相册")) {
                        goAlbumActivity(i, true);
                    }
                }
            }
        });

    }

    /**
     * A validation failure returns without dismissing, so the user can correct the name; a failed
     * rename shows a toast and dismisses. Only empty names and names containing "/" are rejected
     * here, unlike createFolder, which also rejects "." and whitespace-only names.
     */
    final void showRenameDialog(ImageFolder albumBean) {
        DialogHelper.Builder builder = new DialogHelper.Builder()
                .setTitleContent("重命名相册")
                .setMessage("");
        AlertDialog albumDialog = DialogHelper.getInstance().createFolderDialog(mContext, builder, new DialogHelper.EditDialogCallback() {
            @Override
            public void onOkClick(AlertDialog dialog, String content) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("文件名不能为空");
                    return;
                }
                if (content.contains("/")) {
                    ToastUtils.show("文件名不能包含/符号");
                    return;
                }
                // 原文件夹路径
                String oldPath = albumBean.getDir();
                // 重命名文件夹路径
                String newPath = new File(oldPath).getParent() + File.separator + content;
                // The new path keeps the old parent directory, so renaming never moves the folder;
                // an existing file or folder with the new name stops the rename.
                if (new File(newPath).exists()) {
                    ToastUtils.show("已存在对应名称文件，请换个名字吧~");
                    return;
                }

                boolean isRename = false;
                try {
                    isRename = FileUtils.renameFolder(oldPath, newPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isRename) {
                    ToastUtils.show(getResources().getString(com.tang.project.R.string.album_rename_failed));
                    dialog.dismiss();
                    return;
                }
                // The thumbnail mapping is moved before the reload because its key is derived from
                // the folder path, which has just changed.
                setThumbnail(oldPath, newPath);
                getFoldersFromEncryptTask();
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        albumDialog.show();
        SizeUtil.setDialog(albumDialog);
    }

    /**
     * The chosen thumbnail is stored under the MD5 of the folder path, so after a rename it is
     * copied to the new path's key and the old key is cleared. When nothing is stored (the ""
     * default comes back), nothing changes.
     */
    private void setThumbnail(String oldPath, String newPath) {
        //////////////////// 缩略图信息迁移 ////////////////////
        String oldPathMD5 = MD5Utils.encode(oldPath);
        String newPathMD5 = MD5Utils.encode(newPath);
        String thumbMD5 = ThumbMd5Util.getThumb(oldPathMD5, "");
        if (!TextUtils.isEmpty(thumbMD5)) {
            ThumbMd5Util.saveThumb(newPathMD5, thumbMD5);
            ThumbMd5Util.clearThumb(oldPathMD5);
        }
    }

    /**
     * Passes the folder's path and name; select_video false marks it as an image folder.
     */
    final void goSelectedThumb(ImageFolder albumBean) {
        Intent intent = new Intent(getActivity(), SetThumbActivity.class);
        intent.putExtra("select_folder", albumBean.getDir());
        intent.putExtra("select_name", albumBean.getName());
        intent.putExtra("select_video", false);
        startActivity(intent);
    }

    /**
     * Warns that the photos are deleted along with the album; only the OK button goes on to
     * goDelete.
     */
    final void deleteFolderDialog(ImageFolder albumBean) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("删除提醒");
        builder.setMessage("相册内照片将随相册一起删除，建议先恢复加密照片，然后操作");
        builder.setShowMessage(true);

        builder.setCancelText("我再想想");
        builder.setOkText("仍然删除");
        AlertDialog warningDialog = DialogHelper.getInstance().createWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog alertDialog) {
                alertDialog.dismiss();
                goDelete(albumBean);
            }

            @Override
            public void onCancel(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        });
        warningDialog.show();
        SizeUtil.setDialog(warningDialog);
    }

    private void goDelete(ImageFolder folder) {
        // DeleteFolderTask runs on AsyncTask's shared thread pool. Its callback reloads the list,
        // removes the thumbnail entry stored under the deleted path's MD5, and shows the finish
        // toast.
        new DeleteFolderTask(folder.getDir(), isSuccess -> {
            getFoldersFromEncryptTask();
            ThumbMd5Util.clearThumb(MD5Utils.encode(folder.getDir()));// 清除thumb文件
            ToastUtils.show(mContext.getString(com.tang.project.R.string.delete_finish));
        }, mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 启动 AlbumActivity
     *
     * @param position
     */
    @SuppressLint("LongLogTag")
    private void goAlbumActivity(int position, boolean source) {
        // Reads the folder at this index of the current mData, so the position must still match
        // the list shown.
        ImageFolder imageFolder = mData.get(position);
        String AlbumDir = imageFolder.getDir();
        Log.d(TAG, "folder path :" + AlbumDir);
        Intent intent = new Intent(getContext(), AlbumActivity.class);
        intent.putExtra("select_folder", AlbumDir);
        intent.putExtra("select_name", imageFolder.getName());
        intent.putExtra("select_video", false);
        // is_single_folder is true when the list holds at most two folders, for example just the
        // two created on the first load.
        if (mData.size() <= 2) {
            intent.putExtra("is_single_folder", true);
        } else {
            intent.putExtra("is_single_folder", false);
        }
        // source is true only when the upload button opened the folder.
        intent.putExtra("source", source);
        startActivity(intent);
    }

}
