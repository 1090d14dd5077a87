/*
 * Builds the launch intent for ImageSelectorActivity and starts it for a result. Builder collects
 * the options, and createIntent folds them into two extras, IS_VIDEO and MAX_SELECT_COUNT. Either
 * start overload then sends the intent with the caller's request code.
 */
package com.meltenix.imagepicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meltenix.imagepicker.ImageSelectorActivity;

/**
 * 打开系统相册选择器；结果为 ArrayList&lt;ThumbnailBean&gt;，键 SELECT_RESULT
 */
public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";
    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final String IS_VIDEO = "is_video";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean useVideo;
        private boolean single;
        private boolean isVideo;
        private int maxSelectCount;

        /**
         * 是否可以选择视频
         */
        public Builder usevideo(boolean useVideo) {
            this.useVideo = useVideo;
            return this;
        }

        /**
         * 选择器不提供拍照
         */
        public Builder useCamera(boolean useCamera) {
            return this;
        }

        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        /**
         * true 选择视频，false 选择图片
         */
        public Builder isVideo(boolean isVideo) {
            this.isVideo = isVideo;
            return this;
        }

        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(createIntent(activity), requestCode);
        }

        public void start(Fragment fragment, int requestCode) {
            // requireContext throws when the fragment is not attached, so call this only from an
            // attached fragment.
            fragment.startActivityForResult(createIntent(fragment.requireContext()), requestCode);
        }

        private Intent createIntent(Context context) {
            // IS_VIDEO is true only when both usevideo(true) and isVideo(true) were set.
            // setSingle(true) forces MAX_SELECT_COUNT to 1 whatever setMaxSelectCount gave;
            // otherwise the stored count is passed as is, which is 0 if it was never set.
            return new Intent(context, ImageSelectorActivity.class)
                    .putExtra(IS_VIDEO, useVideo && isVideo)
                    .putExtra(MAX_SELECT_COUNT, single ? 1 : maxSelectCount);
        }
    }
}
