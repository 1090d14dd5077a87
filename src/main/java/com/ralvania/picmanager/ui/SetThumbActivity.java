/*
 * Loads the files of one album directory off the main thread and shows them in a three-column
 * grid, with an empty view when there are none. The cover of an album is a stored pair keyed by
 * the MD5 of the album path, whose value is the MD5 of an image path. On load, every item is
 * matched against the stored value to show the current cover. A tap overwrites the value and shows
 * the new cover. showCover decrypts the chosen image through EncryptUtils and puts the decoded
 * temp file into the bottom bar with Glide.
 */
package com.ralvania.picmanager.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.shijihaiwai.browser.R;

import com.bumptech.glide.Glide;
import com.meltenix.imagepicker.adapter.album.AlbumDecoderAdapter;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.EncryptUtils;
import com.meltenix.imagepicker.dbHelper.encrypt.Listeners;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.dbHelper.task.LoadSingleDirTask;
import com.meltenix.imagepicker.utils.ThumbMd5Util;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.base.BasePwdActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Chooses the cover of one album: tapping an item stores it under the MD5 of the album path, the
 * key the folder list reads its cover from. The bottom bar shows the current cover.
 */
public class SetThumbActivity extends BasePwdActivity {
    private static final String TAG = SetThumbActivity.class.getSimpleName();

    FrameLayout statusBar;
    ImageView asIvBask;
    TextView itTvDir;
    RecyclerView itRvAlbum;
    LinearLayout emptyRoot;
    LinearLayout topBar;
    RelativeLayout rlBottomBar;
    TextView tvNotify;
    ImageView ivIcon;
    TextView tvName;

    private String mDir;
    private AlbumDecoderAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_thumb;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // mDir serves twice: as the directory LoadSingleDirTask reads, and, hashed, as the key the
        // cover is saved under.
        mDir = getIntent().getStringExtra("select_folder");
        itTvDir.setText(getIntent().getStringExtra("select_name"));
        tvNotify.setText("点击一张图片，设为相册封面");
        mAdapter = new AlbumDecoderAdapter(this);
        mAdapter.setVideo(getIntent().getBooleanExtra("select_video", false));
        itRvAlbum.setLayoutManager(new GridLayoutManager(this, 3));
        itRvAlbum.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new LoadSingleDirTask(this, folder -> {
            // A null folder or null item list becomes an empty list, so the adapter is cleared and
            // the empty view is shown instead of failing.
            ArrayList<ThumbnailBean> data = folder == null || folder.getData() == null ? new ArrayList<>() : folder.getData();
            mAdapter.refresh(data);
            emptyRoot.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            // The stored cover value for this album is compared below with the MD5 of each item's
            // path.
            String cover = ThumbMd5Util.getThumb(MD5Utils.encode(mDir), "");
            // The loop does not stop at a match, so if several items match, each is passed to
            // showCover and the last one stays displayed.
            for (ThumbnailBean bean : data) {
                if (cover.equals(MD5Utils.encode(bean.getPath()))) {
                    showCover(bean);
                }
            }
        }, mDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener((holder, position) -> {
            // The position indexes the list last passed to mAdapter.refresh.
            ThumbnailBean bean = mAdapter.getData().get(position);
            // The same key and value format is read in initData, so the saved choice is shown the
            // next time this album is opened.
            ThumbMd5Util.saveThumb(MD5Utils.encode(mDir), MD5Utils.encode(bean.getPath()));
            showCover(bean);
            ToastUtils.show("封面设置成功");
        });
    }

    private void showCover(ThumbnailBean bean) {
        rlBottomBar.setVisibility(View.VISIBLE);
        tvName.setText(new File(bean.getPath()).getName());
        // The files are stored encrypted, so the thumbnail is first decoded to a temp file and
        // reported through the listener.
        EncryptUtils.loadEncodeImage(this, bean, ivIcon, new Listeners.DecodeListener() {
            @Override
            public void onDecodeStart() {
            }

            @Override
            public void onDecodeSuccess(EncryptBean encryptBean) {
                // Glide must be started on the main thread. Glide.with also rejects an activity
                // that has been destroyed, which can happen if the screen closed while decoding.
                runOnUiThread(() -> {
                    if (!isDestroyed()) {
                        Glide.with(SetThumbActivity.this).load(encryptBean.getTempPath()).into(ivIcon);
                    }
                });
            }

            @Override
            public void onDecodeFailed(String msg) {
                // On failure only a log line is written; the bottom bar stays visible with the
                // file name and no image.
                Log.d(TAG, "onDecodeFailed :" + msg);
            }
        });
    }

    public void onViewClicked() {
        finish();
    }
}
