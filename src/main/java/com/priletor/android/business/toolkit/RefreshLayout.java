/*
 * Looks at every touch before SwipeRefreshLayout handles it and still passes each one on, so
 * pull-to-refresh works unchanged. The down position is recorded when a gesture starts. A later
 * upward move larger than the touch slop, while the ListView child shows its last row and no load
 * is running, sets loading and calls the listener.
 */
package com.priletor.android.business.toolkit;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 下拉刷新之外还能上拉加载的SwipeRefreshLayout：手指上滑且ListView已到最后一项时调一次onLoad，
 * 直到setLoading(false)且换了一次手势才会再调。
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private ListView listView;
    private boolean loading;
    private final int touchSlop;
    private float downY;
    /** 一次手势只触发一次（调用方常在onLoad里立即setLoading(false)） */
    private boolean firedThisTouch;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop is the system's minimum move, in pixels, that counts as a drag, so small
        // jitters never trigger a load.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ListView is only found among children inflated from XML; if several children are
        // ListViews, the last one found is kept.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // This reset on every new gesture is what re-arms onLoad for the next swipe.
                firedThisTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指上移超过touchSlop，列表已到底，且没在加载
                if (!firedThisTouch && !loading && downY - event.getY() > touchSlop && atEnd()) {
                    firedThisTouch = true;
                    // Both flags are set before the listener runs; even if the listener calls
                    // setLoading(false) at once, firedThisTouch still blocks repeats within this
                    // gesture.
                    loading = true;
                    onLoadListener.onLoad();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean atEnd() {
        // An empty list never counts as being at the end, so it never triggers onLoad.
        return listView.getCount() > 0 && listView.getLastVisiblePosition() == listView.getCount() - 1;
    }
}
