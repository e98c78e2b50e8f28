/*
 * Callbacks fired when a WheelView's scrolling starts and when it finishes.
 */
package com.priletor.android.business.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
