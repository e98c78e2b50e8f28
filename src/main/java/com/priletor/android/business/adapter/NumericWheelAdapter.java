/*
 * WheelViewAdapter over a fixed range of integers, where index 0 maps to minValue and the last
 * index to maxValue. Each item is a new TextView built on request, with no view reuse. The data
 * never changes, so observers are ignored.
 */
package com.priletor.android.business.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数字滚轮的adapter：min到max的整数，按format格式化（如"%02d"），后面接上label（如" 年"）。
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included: min 1 and max 12 give 12 items.
        return maxValue - minValue + 1;
    }

    // WheelView只取返回的TextView的文字，自己绘制
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Example: min 2000, index 5, format "%04d" and label " 年" give "2005 年".
        int value = minValue + index;
        TextView tv = new TextView(context);
        // Without a format the value prints as plain decimal; String.format uses the default
        // locale.
        tv.setText((format != null ? String.format(format, value) : Integer.toString(value)) + label);
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Empty cells are blank TextViews.
        return new TextView(context);
    }

    // 数据不会变，没有需要通知的观察者
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
