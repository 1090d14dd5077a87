// Stand-in for Gloading (com.billy.android.loading.Gloading): lays a loading / failed (tap to retry) / empty view over the activity's content; success removes it.
package com.billy.android.loading;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

public class Gloading {
    private static final Gloading DEFAULT = new Gloading();

    public static Gloading getDefault() {
        return DEFAULT;
    }

    public Holder wrap(Activity activity) {
        return new Holder(activity.findViewById(android.R.id.content));
    }

    public static class Holder {
        private final ViewGroup mWrapper;
        private Runnable mRetryTask;
        private View mStatusView;

        Holder(ViewGroup wrapper) {
            mWrapper = wrapper;
        }

        public Holder withRetry(Runnable task) {
            mRetryTask = task;
            return this;
        }

        public void showLoading() {
            show(new ProgressBar(mWrapper.getContext()));
        }

        public void showLoadSuccess() {
            show(null);
        }

        public void showLoadFailed() {
            TextView view = text(R.string.stub_gloading_failed);
            view.setOnClickListener(v -> {
                if (mRetryTask != null) mRetryTask.run();
            });
            show(view);
        }

        public void showEmpty() {
            show(text(R.string.stub_gloading_empty));
        }

        private TextView text(int resId) {
            TextView view = new TextView(mWrapper.getContext());
            view.setText(resId);
            view.setGravity(Gravity.CENTER);
            return view;
        }

        /**
         * Builds each status view itself from a fixed progress bar or text, unlike Gloading, whose
         * status views come from the Adapter set with initDefault.
         */
        private void show(View statusView) {
            if (mStatusView != null) mWrapper.removeView(mStatusView);
            mStatusView = null;
            if (statusView == null) return;
            FrameLayout status = new FrameLayout(mWrapper.getContext());
            status.setBackgroundColor(Color.WHITE);
            status.setClickable(true);
            status.addView(statusView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mStatusView = status;
            mWrapper.addView(status, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
