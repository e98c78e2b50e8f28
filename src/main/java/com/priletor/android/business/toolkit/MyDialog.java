/*
 * Built entirely in code: the constructor assembles the spinner and message row and applies the
 * window settings, while setMessage only changes the text. Instances come from getMyDialog, and
 * setMessage returns the dialog so calls chain, e.g. getMyDialog(ctx).setMessage(text).show().
 */
package com.priletor.android.business.toolkit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small loading dialog: a spinner with a message, built in code. xHttp shows it while a request
 * runs.
 */
public class MyDialog extends Dialog {

    private TextView tv_message;

    private MyDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16 dp to pixels for the current screen; density 2 gives 32 px of padding on
        // every side.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        tv_message = new TextView(context);
        tv_message.setPadding(pad, 0, 0, 0);
        tv_message.setTextColor(Color.parseColor("#333333"));
        layout.addView(tv_message);
        // Must precede setContentView, because Android rejects window feature requests after
        // content has been added.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(layout);
        // Only outside touches are blocked; setCancelable is never called here, so the back key
        // still dismisses the dialog.
        setCanceledOnTouchOutside(false);
    }

    public static MyDialog getMyDialog(Context context) {
        return new MyDialog(context);
    }

    public MyDialog setMessage(String message) {
        tv_message.setText(message);
        return this;
    }
}
