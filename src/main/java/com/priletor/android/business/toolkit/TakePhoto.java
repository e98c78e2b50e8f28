/*
 * Builds a full-screen, focusable PopupWindow from the take_photo layout. It sends rl_photo taps
 * to the caller's listener and makes tv_cancel dismiss the popup, over a translucent black
 * background with the take_photo_anim animation. The caller still has to show the popup.
 */
package com.priletor.android.business.toolkit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.priletor.android.business.R;

/**
 * Popup asking to confirm deleting a staff member. A tap on rl_photo (删除) goes to the given
 * listener; 取消 only closes the popup.
 */
public class TakePhoto extends PopupWindow {

    public TakePhoto(Context context, View.OnClickListener itemsOnClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.take_photo, null);
        // Only tv_cancel dismisses the popup here, so closing it after rl_photo is up to the
        // caller's listener.
        view.findViewById(R.id.rl_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Dimmed background over the whole screen, as in TakePhotoPopWinyhq.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setAnimationStyle(R.style.take_photo_anim);
    }
}
