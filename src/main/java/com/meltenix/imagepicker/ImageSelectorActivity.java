/*
 * Album picker screen that reads the selection limit and the image/video flag from the intent. It
 * loads the album list in the background and opens the first album into a three-column grid. Taps
 * toggle items in mSelected, matched by file path so a choice survives switching albums, and
 * tapping the title shows or hides the album list. Confirm returns the selection under
 * SELECT_RESULT with RESULT_OK and closes the screen.
 */
package com.meltenix.imagepicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenix.imagepicker.adapter.album.AlbumDecoderAdapter;
import com.meltenix.imagepicker.adapter.album.FolderAlbumAdapter;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.task.LoadFoldersListTask;
import com.meltenix.imagepicker.dbHelper.task.LoadSingleFolderTask;
import com.meltenix.imagepicker.utils.ImageSelector;
import com.meltenix.imagepicker.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 系统相册选择器：按相册浏览 MediaStore 中的图片或视频，最多选择 max_select_count 个
 */
public class ImageSelectorActivity extends AppCompatActivity {
    /**
     * Selection order is kept: items are appended when picked and removed at their own index.
     */
    private final ArrayList<ThumbnailBean> mSelected = new ArrayList<>();
    private AlbumDecoderAdapter mImageAdapter;
    private RecyclerView mFolderList;
    private TextView mTitle;
    private TextView mConfirm;
    private int mMaxCount;
    private boolean mIsVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        // A missing extra gives 0, and a limit of 0 or less makes toggle refuse every pick.
        mMaxCount = getIntent().getIntExtra(ImageSelector.MAX_SELECT_COUNT, 0);
        mIsVideo = getIntent().getBooleanExtra(ImageSelector.IS_VIDEO, false);
        mTitle = findViewById(R.id.selector_title);
        mConfirm = findViewById(R.id.selector_confirm);
        mFolderList = findViewById(R.id.selector_folders);
        mFolderList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView grid = findViewById(R.id.selector_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        mImageAdapter = new AlbumDecoderAdapter(this);
        mImageAdapter.setVideo(mIsVideo);
        mImageAdapter.setSelectMode(true);
        // Taps pass the adapter position to toggle, which reads the bean from the adapter's
        // current data.
        mImageAdapter.setOnItemClickListener((holder, position) -> toggle(position));
        grid.setAdapter(mImageAdapter);

        findViewById(R.id.selector_back).setOnClickListener(v -> finish());
        // The title doubles as the album switch, showing or hiding the album list.
        mTitle.setOnClickListener(v -> mFolderList.setVisibility(
                mFolderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        mConfirm.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ImageSelector.SELECT_RESULT, mSelected));
            finish();
        });
        // Shows the "0 of max" label before anything is picked.
        updateConfirm();
        new LoadFoldersListTask(this, mIsVideo, this::showFolders).execute();
    }

    private void showFolders(ArrayList<ImageFolder> folders) {
        FolderAlbumAdapter adapter = new FolderAlbumAdapter(this, folders);
        adapter.setOnFolderSelectListener(folder -> {
            mFolderList.setVisibility(View.GONE);
            loadFolder(folder);
        });
        mFolderList.setAdapter(adapter);
        // The first album in the loaded list opens straight away.
        loadFolder(folders.get(0));
    }

    private void loadFolder(ImageFolder folder) {
        mTitle.setText(folder.getName());
        new LoadSingleFolderTask(this, folder, mIsVideo, result -> {
            for (ThumbnailBean bean : result.getData()) {
                // Marks items already picked, compared by path, so returning to an album shows its
                // checks again.
                bean.setChecked(indexOfSelected(bean) >= 0);
            }
            mImageAdapter.refresh(result.getData());
        }).execute();
    }

    private void toggle(int position) {
        ThumbnailBean bean = mImageAdapter.getData().get(position);
        // There are three cases. An item already picked is dropped; a new item past the limit gets
        // a toast and nothing changes; otherwise it is checked and appended. With a limit of 3 and
        // 3 picked, a fourth tap only shows the toast.
        int index = indexOfSelected(bean);
        if (index >= 0) {
            mSelected.remove(index);
            bean.setChecked(false);
        } else if (mSelected.size() >= mMaxCount) {
            ToastUtils.show("最多只能选择" + Math.max(mMaxCount, 0) + "个文件");
            return;
        } else {
            bean.setChecked(true);
            mSelected.add(bean);
        }
        // Only the tapped cell is redrawn, then the count in the confirm label is updated.
        mImageAdapter.notifyItemChanged(position);
        updateConfirm();
    }

    private int indexOfSelected(ThumbnailBean bean) {
        for (int i = 0; i < mSelected.size(); i++) {
            // Matching is by path, not by object, so a bean from a reload of the same album still
            // finds its entry.
            if (mSelected.get(i).getPath().equals(bean.getPath())) {
                return i;
            }
        }
        return -1;
    }

    private void updateConfirm() {
        mConfirm.setText(getString(R.string.selector_confirm, mSelected.size(), Math.max(mMaxCount, 0)));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open album list, and only leaves the screen when the list is
        // hidden.
        if (mFolderList.getVisibility() == View.VISIBLE) {
            mFolderList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
