/*
 * Non-cancelable dialog that plays one audio file from a path given at construction and stops it
 * when the exit image is tapped. The base class order drives it: the exit view is found, the
 * player is prepared synchronously and started, and then the exit click handler is wired. The
 * player field is shared across these steps and is set to null when preparation fails.
 */
package com.ralvania.picmanager.widget.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;

import cn.shijihaiwai.browser.R;

import java.io.File;
import java.io.IOException;

public class PlayMusicDialog extends BaseDialog {

    private MediaPlayer mediaPlayer = new MediaPlayer();
    private ImageView dpmIvExit;
    private String mPath;

    public PlayMusicDialog(Context context, String path) {
        super(context);
        mPath = path;
    }


    @Override
    protected void initView() {
        dpmIvExit = findViewById(R.id.dpm_iv_exit);
    }

    @Override
    protected void initData() {
        // Back presses and outside taps do not close the dialog, so the exit image is the way to
        // end playback.
        setCancelable(false);
        initMediaPlayer();
        // The null check covers the case where initMediaPlayer failed and has already released and
        // cleared the player.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start(); // 播放音乐
        }
    }

    // 初始化创建MediaPlayer
    private void initMediaPlayer() {
        try {
            File file = new File(mPath);
            mediaPlayer.setDataSource(file.getPath());
            // prepare() blocks until the source is ready, so initData can call start() right after
            // this returns.
            mediaPlayer.prepare(); // 进入准备状态
        } catch (IOException e) {
            // If the file can't be read, the error is logged, the player is released and the
            // dialog still opens.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void initEvent() {
        // Stop and release run before dismiss, so the sound ends together with the dialog.
        dpmIvExit.setOnClickListener(v -> {
            // 退出停止音乐
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            dismiss();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_play_music;
    }

}
