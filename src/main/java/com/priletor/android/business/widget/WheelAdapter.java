/*
 * Supplies a wheel's item count, items by index, and maximum item length.
 */
package com.priletor.android.business.widget;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
