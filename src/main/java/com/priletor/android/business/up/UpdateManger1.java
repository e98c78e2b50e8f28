/*
 * Only passes forced = true to the package-private parent constructor; every difference in
 * behaviour lives in UpdateManger.
 */
package com.priletor.android.business.up;

import android.content.Context;

/**
 * Forced update (the server's force is 1): the same flow as UpdateManger, without 以后再说 and not
 * cancelable.
 */
public class UpdateManger1 extends UpdateManger {

    public UpdateManger1(Context context) {
        super(context, true);
    }
}
