/*
 * Draws the adapter's item texts as a vertical column, with the current item between two divider
 * lines, and turns vertical drags into changes of the current item. The texts are read once from
 * the TextViews the adapter returns and cached until a new adapter is set. A drag moves an offset
 * and steps current each time the offset passes half an item, notifying listeners; lifting the
 * finger drops the offset, so the wheel snaps to the current item. In cyclic mode, indices wrap
 * with a modulo that also handles negatives; otherwise they are clamped to the list.
 */
package com.priletor.android.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.priletor.android.business.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列adapter的各项文字（取自adapter返回的TextView），当前项居中高亮。
 * 手指拖动按项滚动，抬起时停在最近的一项；cyclic时首尾相接。
 */
public class WheelView extends View {

    private WheelViewAdapter adapter;
    private String[] texts;
    private boolean cyclic;
    private int current;
    private int visibleItems = 5;
    /** 拖动中内容相对当前项的偏移（像素），保持在±itemHeight/2之内 */
    private float offset;
    private float lastY;
    private final float itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Each row is 2.5 times the text size: 16sp at a scaled density of 2 gives 32px text and
        // 80px rows.
        itemHeight = textSize * 2.5f;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // Clearing the cache makes texts() read the new adapter, and the layout is requested again
        // because the width depends on the longest text.
        texts = null;
        current = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int index) {
        int n = count();
        if (n == 0) {
            return;
        }
        // Example with 12 items: -1 becomes ((-1 % 12) + 12) % 12 = 11, and 13 becomes 1; without
        // cyclic, -1 becomes 0 and 13 becomes 11. Changes made here never call the changing
        // listeners.
        current = cyclic ? (index % n + n) % n : Math.max(0, Math.min(n - 1, index));
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    /** 拖动改变当前项时回调（CustomDatePicker用它联动月、日） */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** 各项文字只在换adapter后取一次 */
    private String[] texts() {
        if (texts == null) {
            int n = count();
            texts = new String[n];
            for (int i = 0; i < n; i++) {
                // Each item is requested with no convertView and no parent, and must be a TextView
                // or the cast throws.
                texts[i] = ((TextView) adapter.getItem(i, null, null)).getText().toString();
            }
        }
        return texts;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float w = 0;
        for (String s : texts()) {
            w = Math.max(w, paint.measureText(s));
        }
        // The width is the widest text plus one row height, which leaves half a row of room on
        // each side.
        int width = (int) (w + itemHeight) + getPaddingLeft() + getPaddingRight();
        // With 5 visible rows of 80px, the height is 400px plus padding.
        int height = (int) (itemHeight * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String[] items = texts();
        int n = items.length;
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // 中间选中区域的上下两条线
        paint.setColor(Color.parseColor("#dddddd"));
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        if (n == 0) {
            return;
        }
        // ascent is negative and descent positive, so this shift places the middle of the glyphs
        // on each row's centre line.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        // One extra row on each side fills the edge while an offset of up to half a row slides
        // items in; with 5 visible rows, k runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int i = current + k;
            if (cyclic) {
                i = (i % n + n) % n;
            } else if (i < 0 || i >= n) {
                continue;
            }
            paint.setColor(k == 0 ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
            paint.setFakeBoldText(k == 0);
            canvas.drawText(items[i], x, centerY + k * itemHeight + offset + baseline, paint);
        }
        paint.setFakeBoldText(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops scrolling parents from taking over a drag that started on the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drag(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 抬手停在最近的一项（drag已让current是最近项）
                offset = 0;
                invalidate();
                break;
        }
        return true;
    }

    /** 手指下移dy像素：内容跟着下移，每过半项换一次当前项 */
    private void drag(float dy) {
        int n = count();
        int old = current;
        offset += dy;
        // Example with 80px rows and offset 0: a drag of dy 130 gives 130, then 50 with current
        // down one, then -30 with current down two. At the first item of a non-cyclic wheel the
        // loop stops, and the clamp below holds the offset at half a row.
        while (offset > itemHeight / 2 && (cyclic || current > 0)) {
            offset -= itemHeight;
            current--;
        }
        while (offset < -itemHeight / 2 && (cyclic || current < n - 1)) {
            offset += itemHeight;
            current++;
        }
        offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
        // Wraps the values the cyclic loops pushed out of range, so -1 becomes n - 1. n is never 0
        // here, because onTouchEvent returns early for an empty adapter.
        current = (current % n + n) % n;
        invalidate();
        // Listeners are called once per move event, with the old and new index, even when the drag
        // passed several items.
        if (current != old) {
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, current);
            }
        }
    }
}
