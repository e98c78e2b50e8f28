/*
 * Glide wrapper for list items: every load is tied to the context given at construction and caches
 * with DiskCacheStrategy.ALL, which keeps both the source image and the resized result on disk.
 */
package com.priletor.android.business.huancun;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Network image loader for list items; Glide does the loading and the memory/disk caching.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String url, ImageView view) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
    }
}
