/*
 * Draws five star outlines in grey and fills them with orange up to the stored rating, clipping
 * the fill so that a half star shows only its left half. setStar rounds the value to the step size
 * and clamps it to 0–5 before redrawing, so the step size must already be set. onMeasure asks for
 * 16dp stars with 4dp gaps, while onDraw rebuilds the star path to fit the height it actually got.
 */
package com.priletor.android.business.toolkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 五颗星的评分条（只显示）：setStar设分数，StepSize.Half时半颗星画一半填充（否则取整颗）。星形用Path画。
 */
public class RatingBar extends View {

    public enum StepSize {
        Half
    }

    private static final int STARS = 5;

    private float star;
    private StepSize stepSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /** 在setStar之前调用 */
    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    /** 按步长取整到0～5之间，如Half时3.3显示为3.5颗 */
    public void setStar(float star) {
        float steps = stepSize == StepSize.Half ? 2 : 1;
        // Without Half, steps is 1, so 3.3 shows 3 stars and 3.6 shows 4; with Half, 3.3 × 2 = 6.6
        // rounds to 7, and 7 / 2 gives 3.5. Out-of-range values clamp, so 7 shows five full stars.
        this.star = Math.max(0, Math.min(STARS, Math.round(star * steps) / steps));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认每颗星16dp，间隔4dp
        int w = (int) (density * (16 * STARS + 4 * (STARS - 1))) + getPaddingLeft() + getPaddingRight();
        int h = (int) (density * 16) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The gap is a quarter of the height, the same 4:16 ratio that onMeasure uses. Each star
        // is as tall as the view unless the width cannot fit five stars and four gaps.
        float gap = h / 4;
        float size = Math.min(h, (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (STARS - 1)) / STARS);
        buildStar(size / 2);
        for (int i = 0; i < STARS; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            canvas.save();
            canvas.translate(left + size / 2, getPaddingTop() + h / 2);
            paint.setColor(Color.parseColor("#dddddd"));
            canvas.drawPath(path, paint);
            float fill = Math.max(0, Math.min(1, star - i)); // 这颗星填充的比例：0、0.5或1
            if (fill > 0) {
                // The canvas is translated to the star's centre, so this clip keeps the left fill
                // fraction of the star's square; with a rating of 3.5, the fourth star (i = 3)
                // gets fill 0.5.
                canvas.clipRect(-size / 2, -size / 2, -size / 2 + size * fill, size / 2);
                paint.setColor(Color.parseColor("#ffb400"));
                canvas.drawPath(path, paint);
            }
            canvas.restore();
        }
    }

    /** 以原点为中心、外半径r的五角星 */
    private void buildStar(float r) {
        // The path is reset because onDraw rebuilds it on every draw. It gets ten points, 36°
        // apart, starting straight up at -90° and alternating between the outer radius r and an
        // inner radius of 0.4r.
        path.reset();
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + 36 * k);
            float radius = k % 2 == 0 ? r : r * 0.4f;
            float x = (float) (radius * Math.cos(angle));
            float y = (float) (radius * Math.sin(angle));
            if (k == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
