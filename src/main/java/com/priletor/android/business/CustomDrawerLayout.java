/*
 * Forces both measure specs to EXACTLY before DrawerLayout measures, so the drawer can sit in a
 * parent that measures it with an unspecified size. exactly keeps the given size for AT_MOST and
 * EXACTLY specs, and uses the display's pixel width or height only when the mode is UNSPECIFIED.
 */
package com.priletor.android.business;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * 首页的侧滑布局。DrawerLayout要求EXACTLY测量，这里把不定的尺寸换成给定大小（没有时用屏幕大小）。
 */
public class CustomDrawerLayout extends DrawerLayout {

    public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Display metrics are read on every measure pass, so the fallback follows the current
        // orientation.
        super.onMeasure(exactly(widthMeasureSpec, getResources().getDisplayMetrics().widthPixels),
                exactly(heightMeasureSpec, getResources().getDisplayMetrics().heightPixels));
    }

    private static int exactly(int spec, int fallback) {
        // Example: (AT_MOST, 600) becomes (EXACTLY, 600), and (UNSPECIFIED, 0) on a
        // 1080-pixel-wide display becomes (EXACTLY, 1080).
        int size = MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(spec);
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }
}
