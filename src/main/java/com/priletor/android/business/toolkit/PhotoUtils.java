/*
 * Packs the image list, the start index and the two flags into an Intent under
 * ImagePreviewActivity's own key constants and starts that activity, which reads them back by the
 * same keys.
 */
package com.priletor.android.business.toolkit;

import android.content.Context;
import android.content.Intent;

import com.priletor.android.business.activity.ImagePreviewActivity;

import java.util.ArrayList;

/**
 * 图片预览入口: 打开 ImagePreviewActivity 并从第 index 张开始显示。
 */
public class PhotoUtils {

    public static void preview(Context context, ArrayList<PhotoInfo> imgs, int index,
                               boolean showDel, boolean localPhoto) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // The ArrayList goes in through the Serializable overload of putExtra, which is why every
        // PhotoInfo must be Serializable.
        intent.putExtra(ImagePreviewActivity.IMGS, imgs);
        intent.putExtra(ImagePreviewActivity.INDEX, index);
        intent.putExtra(ImagePreviewActivity.SHOWDEL, showDel);
        intent.putExtra(ImagePreviewActivity.LOCAL_PHOTO, localPhoto);
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in is expected to be an
        // Activity.
        context.startActivity(intent);
    }
}
