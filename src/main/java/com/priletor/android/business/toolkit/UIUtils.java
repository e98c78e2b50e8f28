/*
 * Inflates a layout using the parent's LayoutParams but leaves it detached; with a null parent,
 * the root's layout_ attributes would be dropped.
 */
package com.priletor.android.business.toolkit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 布局工具。
 */
public class UIUtils {

    /**
     * 加载布局但不加入 parent (parent 只用来生成 LayoutParams), 调用者自己 addView。
     */
    public static View inflate(Context context, int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutResId, parent, false);
    }
}
