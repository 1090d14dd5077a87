/*
 * Shows one media item full-screen: a GIF in a PhotoView through Glide, any other image in a
 * SubsamplingScaleImageView, or a video through VideoViewHolder. setData must be called before the
 * view is created, because onCreateView reads mThumbnailBean at once. Images are decoded by
 * EncryptUtils to a temporary path, and the result is posted back to the view before it is shown.
 * pause and onDestroy act only when a video holder was made, so they do nothing for images.
 */
package com.ralvania.picmanager.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.EncryptUtils;
import com.meltenix.imagepicker.dbHelper.encrypt.Listeners;
import com.meltenix.imagepicker.utils.MediaTypeUtil;
import com.ralvania.picmanager.widget.VideoViewHolder;

public class PreviewFragment extends Fragment {
    private static final String TAG = PreviewFragment.class.getSimpleName();

    private Context mContext;
    /**
     * Set only through setData; onCreateView dereferences it, so it must be non-null by then.
     */
    private ThumbnailBean mThumbnailBean;
    /**
     * Created in onCreateView only for video items and set to null in onDestroy.
     */
    private VideoViewHolder mVideoViewHolder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_album_preview, container, false);

        // 1. 获取视图
        SubsamplingScaleImageView imageView = root.findViewById(R.id.id_iv_image);
        imageView.setMinimumScaleType(3);
        PhotoView gifView = root.findViewById(R.id.id_iv_image_gif);
        VideoView videoView = root.findViewById(R.id.id_video_view);
        ImageView videoController = root.findViewById(R.id.id_iv_video_controller);

        // 2. 视图加载
        MediaTypeUtil mediaTypeUtil = MediaTypeUtil.getInstance();
        // An item is checked as an image first, with GIF as a kind of image. A type that is
        // neither image nor video leaves all views as inflated and creates no video holder.
        if (mediaTypeUtil.isImage(mThumbnailBean.getType())) {
            if (mediaTypeUtil.isGif(mThumbnailBean.getType())) {
                EncryptUtils.loadEncodeImage(getContext(), mThumbnailBean, gifView, new Listeners.DecodeListener() {
                    @Override
                    public void onDecodeStart() {
                        Log.d(TAG, "onDecodeStart");
                    }

                    @Override
                    public void onDecodeSuccess(EncryptBean encryptBean) {
                        // post runs the Glide load on the UI thread, whichever thread delivers the
                        // decode callback.
                        gifView.post(() -> Glide.with(mContext).load(encryptBean.getTempPath()).into(gifView));
                    }

                    @Override
                    public void onDecodeFailed(String msg) {
                        Log.d(TAG, "onDecodeFailed : msg" + msg);
                    }
                });
                // Only the view that matches the media type is left visible.
                imageView.setVisibility(View.GONE);
            } else {
                EncryptUtils.loadBigImage(getContext(), mThumbnailBean, imageView, new Listeners.DecodeListener() {
                    @Override
                    public void onDecodeStart() {
                        Log.d(TAG, "onDecodeStart");
                    }

                    @Override
                    public void onDecodeSuccess(EncryptBean encryptBean) {
                        imageView.post(() -> imageView.setImage(ImageSource.uri(encryptBean.getTempPath())));
                    }

                    @Override
                    public void onDecodeFailed(String msg) {
                        Log.d(TAG, "onDecodeFailed : msg" + msg);
                        // A failed decode shows the bundled album icon, so the view is not left
                        // empty.
                        imageView.post(() -> imageView.setImage(ImageSource.resource(R.mipmap.icon_home_album)));
                    }
                });
                gifView.setVisibility(View.GONE);
            }
        } else if (mediaTypeUtil.isVideo(mThumbnailBean.getType())) {
            imageView.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
            mVideoViewHolder = new VideoViewHolder();
            // A sourceType of 1 plays from tempPath; every other value plays from path.
            if (mThumbnailBean.getSourceType() == 1) {
                mVideoViewHolder.initVideo(videoView, mThumbnailBean.getTempPath(), videoController);
            } else {
                mVideoViewHolder.initVideo(videoView, mThumbnailBean.getPath(), videoController);
            }
        }

        // mVideoViewHolder is non-null only for videos, so isAutoPlay has no effect on images.
        if (mThumbnailBean.isAutoPlay() && mVideoViewHolder != null) {
            mVideoViewHolder.play();
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and destroys the player, then clears the field so a later pause call does nothing.
        if (mVideoViewHolder != null) {
            mVideoViewHolder.stop();
            mVideoViewHolder.destroy();
            mVideoViewHolder = null;
        }
    }

    /**
     * 暂停视频播放
     */
    public void pause() {
        if (mVideoViewHolder != null) {
            mVideoViewHolder.pause();
        }
    }

    /**
     * Must come before onCreateView; a later call does not update a view that is already built.
     */
    public void setData(ThumbnailBean thumbnailBean) {
        mThumbnailBean = thumbnailBean;
    }

}
