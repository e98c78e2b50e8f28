/*
 * Adapter between the banner library and Glide; every path must be a String, because any other
 * type makes the cast throw ClassCastException.
 */
package com.priletor.android.business.toolkit;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader: loads each banner picture (a URL) with Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The banner is given the String URLs of bannerMerchantList.
        Glide.with(context).load((String) path).into(imageView);
    }
}
