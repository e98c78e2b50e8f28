/*
 * Event object carrying a string flag; the merchant popup posts it with "1".
 */
package com.priletor.android.business.view;

public class MyPopwin {
    public String popwin;

    public String getPopwin() {
        return popwin;
    }

    public void setPopwin(String popwin) {
        this.popwin = popwin;
    }
}
