package org.xutils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for xUtils3's ImageManager: bind(ImageView, url) hands the image on to Glide 3.7.
 */
public final class ImageManager {

    ImageManager() {
    }

    public void bind(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).into(view);
    }
}
