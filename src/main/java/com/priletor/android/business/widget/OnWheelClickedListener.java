/*
 * Callback receiving the WheelView and the index of its clicked item.
 */
package com.priletor.android.business.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
