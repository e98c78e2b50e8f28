/*
 * Touches pass through dispatchTouchEvent, which moves pullY only while the Pullable child is at
 * its top or bottom edge, and move() turns pullY into translations and labels for content, header
 * and footer. Releasing calls release(), which either snaps to the threshold and enters REFRESHING
 * or LOADING, firing the listener, or springs back. While the state is not IDLE, touches go
 * straight to the children until refreshFinish or loadmoreFinish resets the layout through
 * finish(). A listener must be set before any pull or scroll, since every callback invokes it
 * directly.
 */
package com.priletor.android.business.pullview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局：内含一个实现Pullable的子View（如PullableScrollView）。
 * 在顶部下拉超过头部高度松手调onRefresh，在底部上拉超过时调onLoadMore；
 * refreshFinish/loadmoreFinish结束状态并弹回。头部、尾部提示文字在代码里创建。
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

        void onScrollChanged(PullableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * IDLE is the only state in which new pulls are tracked; the other two last until one of the
     * finish methods is called.
     */
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private OnRefreshListener listener;
    private int state = IDLE;
    /**
     * Set in onFinishInflate to the last Pullable child found, because the loop keeps overwriting
     * it; at least one child must implement Pullable.
     */
    private View content;
    private final TextView header, footer;
    /** 触发刷新/加载的拉动距离，也是头部、尾部的高度 */
    private final int threshold;
    /** 当前拉动距离：正为下拉，负为上拉 */
    private float pullY;
    private float lastY;
    /**
     * True from the first non-zero pullY of a gesture until release, so the child receives a
     * single cancel and the layout owns the remaining events.
     */
    private boolean pulling;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 60 dp in pixels; on a density-3 screen this is 180 px, and it is used both as the pull
        // threshold and as the label height.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = label(context, ALIGN_PARENT_TOP);
        footer = label(context, ALIGN_PARENT_BOTTOM);
    }

    private TextView label(Context context, int rule) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#999999"));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, threshold);
        lp.addRule(rule);
        tv.setLayoutParams(lp);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                content = getChildAt(i);
            }
        }
        // 放在内容下面，内容移开时才露出来
        addView(header, 0);
        addView(footer, 0);
        // Places the labels off-screen from the start: the header moves up by threshold and the
        // footer down by threshold, with the content at 0.
        move(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int result) {
        finish();
    }

    public void loadmoreFinish(int result) {
        finish();
    }

    /**
     * Runs after a refresh or a load alike and animates everything back to the zero position.
     */
    private void finish() {
        state = IDLE;
        pullY = 0;
        move(true);
    }

    /** PullableScrollView滚动时调用 */
    void onContentScrolled(PullableScrollView view, int x, int y, int oldx, int oldy) {
        listener.onScrollChanged(view, x, y, oldx, oldy);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While refreshing or loading, events bypass pull tracking, so the list stays usable but
        // no second pull can start.
        if (state != IDLE) {
            return super.dispatchTouchEvent(ev);
        }
        Pullable pullable = (Pullable) content;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                pullY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a 40 px finger move gives dy = 20, so reaching a 180 px threshold
                // takes 360 px of finger travel.
                float dy = (ev.getY() - lastY) / 2; // 阻尼：拉动距离为手指移动的一半
                lastY = ev.getY();
                // A pull keeps its direction: with pullY 10 and dy -15, it becomes max(0, -5) = 0
                // and does not cross into an upward pull during the same move.
                if (pullY > 0 || (pullY == 0 && dy > 0 && pullable.canPullDown())) {
                    pullY = Math.max(0, pullY + dy);
                } else if (pullY < 0 || (pullY == 0 && dy < 0 && pullable.canPullUp())) {
                    pullY = Math.min(0, pullY + dy);
                }
                if (pullY != 0 && !pulling) {
                    // 开始拉动：让子View取消这次触摸，之后的事件自己处理
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The copied event keeps the coordinates but carries ACTION_CANCEL, so the
                    // child stops scrolling or pressing without receiving a click.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    move(false);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that really pulled is consumed here; taps and plain scrolls reach
                // the child unchanged.
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 松手：够远就进入刷新/加载并停在头部/尾部，否则弹回 */
    private void release() {
        // With a threshold of 180 px, a release at pullY 200 enters REFRESHING and snaps back to
        // 180 so the header stays fully shown; a release at 120 springs back to 0.
        if (pullY >= threshold) {
            state = REFRESHING;
            pullY = threshold;
            move(true);
            listener.onRefresh(this);
        } else if (pullY <= -threshold) {
            state = LOADING;
            pullY = -threshold;
            move(true);
            listener.onLoadMore(this);
        } else {
            pullY = 0;
            move(true);
        }
    }

    /** 按pullY移动内容、头部、尾部，并更新提示文字 */
    private void move(boolean animate) {
        header.setText(state == REFRESHING ? "正在刷新…" : pullY >= threshold ? "松开刷新" : "下拉刷新");
        footer.setText(state == LOADING ? "正在加载…" : pullY <= -threshold ? "松开加载" : "上拉加载更多");
        View[] views = {content, header, footer};
        // The header sits at pullY - threshold, so its bottom edge follows the content top; at
        // pullY = threshold its translation is 0 and it is fully visible. The footer mirrors this
        // below.
        float[] ys = {pullY, pullY - threshold, pullY + threshold};
        for (int i = 0; i < views.length; i++) {
            // Cancelling first stops a running spring-back from overriding the position set now.
            views[i].animate().cancel();
            if (animate) {
                views[i].animate().translationY(ys[i]).setDuration(200);
            } else {
                views[i].setTranslationY(ys[i]);
            }
        }
    }
}
