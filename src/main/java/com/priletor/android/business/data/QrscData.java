/*
 * URL reply; the payment-code address is read directly from the top level.
 */
package com.priletor.android.business.data;

/**
 * 生成收款二维码 (QRSC) 的返回, url 在顶层。
 */
public class QrscData {

    private String url;

    public String getUrl() {
        return url;
    }
}
