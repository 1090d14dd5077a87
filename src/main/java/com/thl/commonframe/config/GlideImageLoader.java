package com.thl.commonframe.config;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loader handed to the picker: draws a local path or URL through Glide.
 */
public class GlideImageLoader {

    public void display(ImageView imageView, String path) {
        Glide.with(imageView).load(path).into(imageView);
    }
}
