/*
 * Lists the encrypted video folders in a two-column grid, lets the user create, rename or delete
 * them or pick a thumbnail for them, and opens a folder's album screen. Each onResume reloads the
 * folders through LoadDataModel into mData, which is the same list FolderAdapter shows. Every
 * create, rename or delete then either appends to mData or starts another reload, and the adapter
 * is notified afterwards. When the load finds no folders, two folders are created on disk and
 * added. The folder named com_ralvania_video is moved to the front, and the one named 默认视频 cannot
 * be renamed or deleted and is the folder the upload button opens.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.base.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.shijihaiwai.browser.R;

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
 * 加密的视频文件夹相关操作
 */

public class VideoFragment extends BaseFragment {
    private static final String TAG = "VideoNewFragment";
    @BindView(R.id.pic_fragment_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.pic_upload_btn)
    ImageView mUploadBtn;

    private Unbinder unbinder;
    private FolderAdapter mAdapter;
    private List<ImageFolder> mData;
    /**
     * Folder whose options dialog was last opened from the grid.
     */
    private ImageFolder mFolder;//选择的文件夹

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
        // mData and mAdapter are created only once, so later calls reuse the same list and
        // adapter. The layout manager and adapter are still attached to the bound RecyclerView on
        // every call.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new FolderAdapter(mContext, mData, new PicCreateListener() {
                @Override
                public void createdClicked() {
                    showCreateFileDialog();
                }
            });
            mAdapter.setVideo(true);
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up folders that changed on disk while another screen was
        // in front.
        getFoldersFromEncryptTask();
    }


    /**
     * 通过任务获取所有的文件夹，然后更新到适配器
     */
    private void getFoldersFromEncryptTask() {
        LoadDataModel.loadEncryptedFolders(mContext, true, new LoadDataModel.DataCallback() {
            @Override
            public void onSuccess(ArrayList<ImageFolder> data) {
                // mData is cleared before it is refilled, so entries from an earlier load are
                // never listed twice.
                mData.clear();
                if (data == null || data.size() == 0) {
                    // Each successful mkdirs appends one entry, so the list ends with at most
                    // these two. If a folder already exists or its name is rejected, createFolder
                    // creates an auto-named folder instead.
                    createFolder("com_ralvania_video");
                    createFolder("默认视频");
                } else {
                    mData.addAll(data);
                    changeFirstIndex(mData);
                }
                mAdapter.notifyDataSetChanged(mData);
            }
        });
    }

    /**
     * 显示创建文件的Dialog
     */
    private void showCreateFileDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder()
                .setTitleContent("新建文件夹")
                .setMessage("请输入名称");

        AlertDialog dialog = DialogHelper.getInstance().createFolderDialog(mContext, builder,
                new DialogHelper.EditDialogCallback() {
                    @Override
                    public void onOkClick(AlertDialog dialog, String name) {
                        // The entered name is passed on unchecked; createFolder falls back to an
                        // automatic name for invalid input.
                        createFolderAndUpdateUi(name);
                        dialog.dismiss();

                    }

                    @Override
                    public void onCancelClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
        SizeUtil.setDialog(dialog);
    }

    /**
     * 创建文件夹，并更新UI
     */
    private void createFolderAndUpdateUi(String folderName) {
        // createFolder appends to the end of mData, so changeFirstIndex runs next to keep
        // com_ralvania_video first before the adapter redraws. No reload from LoadDataModel
        // happens here.
        createFolder(folderName);
        changeFirstIndex(mData);
        mAdapter.notifyDataSetChanged(mData);
    }

    /**
     * 将默认相册放在第一位
     */
    private void changeFirstIndex(List<ImageFolder> data) {
        // Moves the entry named exactly com_ralvania_video to index 0. For example, [a,
        // com_ralvania_video, b] becomes [com_ralvania_video, a, b]. Every entry must have a
        // non-null name.
        if (data == null || data.size() == 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getName().equals("com_ralvania_video")) {
                ImageFolder bean = data.get(i);
                data.remove(i);
                data.add(0, bean);
            }
        }
    }

    private void createFolder(String folderName) {
        // Empty or blank names, and names containing / or ., get an automatic name instead. For
        // example, the input a.b leads to autoNameFolder, and no folder called a.b is made.
        if (folderName.length() == 0 || folderName.trim().length() == 0 || folderName.contains("/") || folderName.contains(".")) {
            autoNameFolder();
            return;
        }
        String filepath = PathUtils.PATH_VIDEO + File.separator + folderName;
        File folder = new File(filepath);
        // An existing folder is neither reused nor listed again; a new auto-named folder is
        // created in its place.
        if (folder.exists()) {
            autoNameFolder();
            return;
        }
        boolean mkdirs = folder.mkdirs();
        // If mkdirs fails, nothing is added to mData and only a debug log line is written.
        if (mkdirs) {
            ImageFolder bean = createAlbum(folder);
            mData.add(bean);
        } else {
            Log.d(TAG, "creatFolder: failed");
        }
    }

    /**
     * 当创建的文件为空、名称已存在、名称包含"/"、"."等非法字符的时候，自动帮助用户命名文件
     */
    private void autoNameFolder() {
        // Picks the first free name by probing existence: 视频相册 if it is absent, otherwise 视频相册1,
        // 视频相册2 and so on. For example, if 视频相册 and 视频相册1 both exist, the loop stops at 视频相册2.
        String filepath = PathUtils.PATH_VIDEO + File.separator + "视频相册";
        File folder = new File(filepath);
        if (folder.exists()) {
            filepath = PathUtils.PATH_VIDEO + File.separator + "视频相册";
            int index = 1;
            folder = new File(filepath + index);
            while (folder.exists()) {
                index++;
                folder = new File(filepath + index);
            }
        }
        boolean mkdirs = folder.mkdirs();
        if (mkdirs) {
            ImageFolder bean = createAlbum(folder);
            mData.add(bean);
        } else {
            Log.d(TAG, "createFolder: failed");
        }
    }

    /**
     * 生成一个相册实体
     */
    private ImageFolder createAlbum(File folder) {
        // Only the directory and the name are set. The name is the part after the last separator,
        // so a path ending in /Trips gives Trips.
        ImageFolder bean = new ImageFolder();
        String absolutePath = folder.getAbsolutePath();
        bean.setDir(absolutePath);
        bean.setName(absolutePath.substring(absolutePath.lastIndexOf(File.separator) + 1));
        return bean;
    }

    @Override
    protected void initListener() {
        // Uses mAdapter, so initData must have created it first. A tap on an item's pic_do_more
        // view opens the options dialog, and any other tap opens that folder.
        mAdapter.setItemClickListener((view, position) -> {
            if (view.getId() == R.id.pic_do_more) {
                mFolder = mData.get(position);
                int[] location = new int[2];
                // The on-screen position of the tapped view is passed to SizeUtil.setDialogSize
                // together with a width of 100 and a wrap-content height.
                view.getLocationOnScreen(location);
                AlertDialog dialog = DialogHelper.getInstance().createEditPhotoDialog(mContext,
                        mFolder, new DialogHelper.AlbumCallback() {
                            @Override
                            public void onRename(AlertDialog dialog, ImageFolder bean) {
                                dialog.dismiss();
                                // Renaming and deleting are refused by an exact name match on
                                // 默认视频. In both cases the options dialog is dismissed first.
                                if (bean.getName().equals("默认视频")) {
                                    Toast.makeText(mContext, "抱歉，禁止修改默认视频相册的名称", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                showRenameDialog(bean);
                            }

                            @Override
                            public void onThumbnail(AlertDialog dialog, ImageFolder bean) {
                                dialog.dismiss();
                                // A thumbnail can only be chosen when the folder's data list is
                                // non-null and non-empty.
                                if (bean.getData() == null || bean.getData().size() <= 0) {
                                    Toast.makeText(mContext, "此目录为空，请先添加视频后再进行操作", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                goSelectedThumb(bean);
                            }

                            @Override
                            public void onDelete(AlertDialog dialog, ImageFolder bean) {
                                dialog.dismiss();
                                if (bean.getName().equals("默认视频")) {
                                    Toast.makeText(mContext, "抱歉，默认视频相册禁止删除", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                deleteFolderDialog(bean);
                            }
                        });
                dialog.show();
                SizeUtil.setDialogSize(dialog, 100, ViewGroup.LayoutParams.WRAP_CONTENT, location);
            } else {
                goAlbumActivity(position, false);
            }
        });
        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the album for every entry named 默认视频 and passes source as true. The loop
                // does not stop at the first match.
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getName().equals("默认视频")) {
                        goAlbumActivity(i, true);
                    }
                }
            }
        });
    }


    /**
     * 显示重命名相册名称的Dialog
     */
    final void showRenameDialog(final ImageFolder bean) {
        DialogHelper.Builder builder = new DialogHelper.Builder()
                .setTitleContent("重命名相册")
                .setMessage("");
        AlertDialog dialog = DialogHelper.getInstance().createFolderDialog(mContext, builder,
                new DialogHelper.EditDialogCallback() {
                    @Override
                    public void onOkClick(AlertDialog dialog, String msg) {
                        // Each validation failure shows a toast and returns without dismissing, so
                        // the dialog stays open for another try.
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.show("文件名不能为空");
                            return;
                        }
                        if (msg.contains("/")) {
                            ToastUtils.show("文件名不能包含/符号");
                            return;
                        }
                        String oldPath = bean.getDir();
                        // The new path keeps the old parent directory and replaces only the last
                        // segment.
                        String newPath = new File(oldPath).getParent() + File.separator + msg;
                        File file = new File(newPath);
                        if (file.exists()) {
                            ToastUtils.show("已存在对应名称文件，请换个名字吧~");
                            return;
                        }
                        boolean beSuccess = false;
                        // Any exception from renameFolder counts as a failure. On failure the
                        // dialog closes, and neither the thumbnail move nor the reload runs.
                        try {
                            beSuccess = FileUtils.renameFolder(oldPath, newPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!beSuccess) {
                            ToastUtils.show(getResources().getString(com.tang.project.R.string.album_rename_failed));
                            dialog.dismiss();
                            return;
                        }
                        //修改旧的md5
                        setThumbnail(oldPath, newPath);
                        //重新获取所有相册
                        getFoldersFromEncryptTask();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
        SizeUtil.setDialog(dialog);
    }

    private void setThumbnail(String oldPath, String newPath) {
        // Thumbnails are stored under the MD5 of the folder path. A rename therefore copies the
        // stored value to the key for the new path and clears the old key. When the old key
        // returns an empty value, nothing changes.
        String originalThumb = ThumbMd5Util.getThumb(MD5Utils.encode(oldPath), "");
        if (!TextUtils.isEmpty(originalThumb)) {
            ThumbMd5Util.saveThumb(MD5Utils.encode(newPath), originalThumb);
            ThumbMd5Util.clearThumb(MD5Utils.encode(oldPath));
        }
    }

    /**
     * 选择图片来作为缩略图
     */
    final void goSelectedThumb(ImageFolder bean) {
        // SetThumbActivity gets the folder path, the name and a video flag through these extras.
        Intent intent = new Intent(getActivity(), SetThumbActivity.class);
        intent.putExtra("select_folder", bean.getDir());
        intent.putExtra("select_name", bean.getName());
        intent.putExtra("select_video", true);
        startActivity(intent);
    }

    /**
     * 删除目录的Dialog
     */
    final void deleteFolderDialog(final ImageFolder bean) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("删除提醒");
        builder.setMessage("相册内视频将随相册一起删除，建议先恢复加密视频，然后操作");
        builder.setShowMessage(true);
        builder.setCancelText("我再想想");
        builder.setOkText("确定删除");
        AlertDialog dialog = DialogHelper.getInstance().createWarningDialog(mContext, builder,
                new DialogHelper.SureCallback() {
                    @Override
                    public void onOk(AlertDialog dialog) {
                        dialog.dismiss();
                        // Deletion starts only after the user confirms and the dialog has been
                        // dismissed.
                        goDelete(bean);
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
     * 删除文件夹
     */
    private void goDelete(final ImageFolder bean) {
        // The task runs on AsyncTask's shared thread pool rather than the serial executor. When it
        // reports back, the list is reloaded, the thumbnail key for the deleted path is cleared
        // and a toast is shown. The result value is not inspected.
        new DeleteFolderTask(bean.getDir(), result -> {
            getFoldersFromEncryptTask();
            ThumbMd5Util.clearThumb(MD5Utils.encode(bean.getDir()));
            ToastUtils.show(mContext.getString(com.tang.project.R.string.delete_finish));
        }, mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 点击某一项，带动文件夹名称进入该文件夹
     */
    private void goAlbumActivity(int position, boolean source) {
        ImageFolder bean = mData.get(position);
        String folderPath = bean.getDir();
        Log.d(TAG, "folder path :" + folderPath);
        Intent intent = new Intent(getContext(), AlbumActivity.class);
        intent.putExtra("select_folder", folderPath);
        intent.putExtra("select_name", bean.getName());
        intent.putExtra("select_video", true);
        // is_single_folder is true when mData holds two folders or fewer, for example just the two
        // created by default; with three or more it is false.
        if (mData.size() <= 2) {
            intent.putExtra("is_single_folder", true);
        } else {
            intent.putExtra("is_single_folder", false);
        }
        intent.putExtra("source", source);
        startActivity(intent);
    }

    @Override
    protected void onBindButterKnife(View view) {
        // The Unbinder kept here is released in onUnBindButterKnife.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    protected void onUnBindButterKnife() {
        // A second unbind call throws, because the binding clears its target on the first call.
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pic;
    }
}
