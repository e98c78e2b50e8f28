/*
 * Lets an ImageView be pinch-zoomed, but only once enable() has created the ScaleGestureDetector;
 * until then touches go to the plain ImageView. The first scale gesture copies the current
 * fit-to-view image matrix and switches to MATRIX scale type. Later gestures post-scale that same
 * matrix around the fingers' midpoint, while scale tracks the total zoom and keeps it between 1
 * and 4.
 */
package com.priletor.android.business.toolkit;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 图片预览用的ImageView：enable()后可双指缩放（1～4倍，以双指中点为中心）。
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private ScaleGestureDetector detector;
    private final Matrix matrix = new Matrix();
    /** 相对适应屏幕大小的缩放倍数 */
    private float scale = 1f;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 打开双指缩放 */
    public void enable() {
        detector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (getDrawable() == null) {
                    return false;
                }
                if (getScaleType() != ScaleType.MATRIX) {
                    // 第一次缩放：从当前显示（适应屏幕）的矩阵开始
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                    scale = 1f;
                }
                // The applied factor is trimmed so the total stays in range: at scale 3.5, a
                // gesture factor of 1.5 would give 5.25, which clamps to 4, so only 4 / 3.5 ≈ 1.14
                // is applied.
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                // Once the view is back at scale 1 it is no longer in MATRIX mode, so the next
                // gesture copies a fresh fitted matrix instead of reusing a shifted one.
                if (scale <= 1f) {
                    // 缩回原大小时回到居中显示
                    setScaleType(ScaleType.FIT_CENTER);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (detector == null) {
            return super.onTouchEvent(event);
        }
        if (event.getPointerCount() > 1 && getParent() != null) {
            // 双指时不让ViewPager翻页
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        detector.onTouchEvent(event);
        // Returning true keeps the whole gesture, including single-finger moves, which do nothing
        // here.
        return true;
    }
}
