/*
 * canPullDown and canPullUp report whether the scroll view is at its top or bottom edge, which is
 * how PullToRefreshLayout decides when a drag becomes a pull. onScrollChanged reports every scroll
 * to the nearest PullToRefreshLayout ancestor.
 */
package com.priletor.android.business.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * 可下拉/上拉的ScrollView：滚到顶部可下拉，滚到底部可上拉；滚动时通知外层PullToRefreshLayout的监听。
 */
public class PullableScrollView extends ScrollView implements Pullable {

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // For example, a 1500 px child in an 800 px view is at the bottom once scrollY reaches
        // 700; content shorter than the view gives a negative bound, so pulling up is always
        // allowed.
        return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Walks up the ancestors and stops at the first PullToRefreshLayout; with none above, the
        // scroll is not reported anywhere.
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof PullToRefreshLayout) {
                ((PullToRefreshLayout) p).onContentScrolled(this, l, t, oldl, oldt);
                return;
            }
        }
    }
}
