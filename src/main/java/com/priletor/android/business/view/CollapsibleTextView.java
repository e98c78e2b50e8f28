/*
 * Stacks a text view and a toggle link vertically. The first measure after the text or the state
 * changes lays out the text with no line limit. Only when it runs past three lines does the toggle
 * appear, the collapsed or expanded limit get applied, and the view get measured again. The
 * checked flag caches that decision, so later layouts measure once, and both setters clear it so
 * that recycled list rows are measured afresh.
 */
package com.priletor.android.business.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的文字：超过3行时只显示3行，下面的“全文/收起”切换展开与折叠。
 */
public class CollapsibleTextView extends LinearLayout {

    private static final int MAX_LINES = 3;

    private final TextView desc;
    private final TextView toggle;
    /** true为展开 */
    private boolean expanded;
    /** 当前文字是否已量过行数 */
    private boolean checked;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        desc = new TextView(context);
        desc.setTextColor(Color.parseColor("#333333"));
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(desc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggle = new TextView(context);
        toggle.setTextColor(Color.parseColor("#4a7ebb"));
        toggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggle.setVisibility(GONE);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling only changes the line limit and the label; checked stays true, so the
                // line count is not measured again.
                expanded = !expanded;
                apply();
            }
        });
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDesc(CharSequence text, TextView.BufferType type) {
        desc.setText(text, type);
        // Clearing checked makes the next onMeasure count lines for the new text, since the old
        // decision about the toggle no longer applies.
        checked = false;
        requestLayout();
    }

    /** 设置展开状态（false为折叠），列表复用行时先调用它 */
    public void setFlag(boolean expanded) {
        this.expanded = expanded;
        checked = false;
        requestLayout();
    }

    private void apply() {
        desc.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
        toggle.setText(expanded ? "收起" : "全文");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (checked) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // 先按不限行数量一次，看有几行
        desc.setMaxLines(Integer.MAX_VALUE);
        toggle.setVisibility(GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        checked = true;
        // The line count is only valid after the unlimited measure. With 2 or 3 lines the toggle
        // stays hidden and the text keeps no limit. Otherwise the second measure is needed because
        // both the toggle's visibility and the text's height have changed.
        if (desc.getLineCount() > MAX_LINES) {
            toggle.setVisibility(VISIBLE);
            apply();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
