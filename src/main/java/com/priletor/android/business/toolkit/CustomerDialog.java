/*
 * setContentView runs in the constructor, so the layout is inflated as soon as the dialog exists;
 * the theme and the layout are fixed for each instance.
 */
package com.priletor.android.business.toolkit;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog with the given theme whose content is the given layout, so callers can look up its
 * views with findViewById (after show()).
 */
public class CustomerDialog extends Dialog {

    public CustomerDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
