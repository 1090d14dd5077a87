/*
 * Binds one VideoView and its controller image to a path and keeps both in fields, so play, pause
 * and stop act on the last bound pair. play, pause and stop do nothing before initVideo or after
 * destroy.
 */
package com.ralvania.picmanager.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Drives one VideoView: the controller image starts or pauses playback and is hidden while the
 * video plays.
 */
public class VideoViewHolder {
    private VideoView mVideoView;
    private ImageView mController;

    public void initVideo(VideoView videoView, String path, ImageView controller) {
        mVideoView = videoView;
        mController = controller;
        videoView.setVisibility(View.VISIBLE);
        controller.setVisibility(View.VISIBLE);
        videoView.setVideoPath(path);
        // Completion shows the controller again so the video can be restarted.
        videoView.setOnCompletionListener(mp -> controller.setVisibility(View.VISIBLE));
        controller.setOnClickListener(v -> play());
        // Tapping the video itself toggles between pause and play.
        videoView.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                pause();
            } else {
                play();
            }
        });
    }

    public void play() {
        if (mVideoView != null) {
            mVideoView.start();
            mController.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while playing.
     */
    public void pause() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            mController.setVisibility(View.VISIBLE);
        }
    }

    public void stop() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mController.setVisibility(View.VISIBLE);
        }
    }

    public void destroy() {
        if (mVideoView != null) {
            // Clears the listeners so the views drop the lambdas that call back into this holder.
            mVideoView.setOnCompletionListener(null);
            mVideoView.setOnClickListener(null);
            mController.setOnClickListener(null);
        }
        mVideoView = null;
        mController = null;
    }
}
