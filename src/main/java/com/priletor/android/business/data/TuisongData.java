/*
 * Push extras; an empty orderId tells a QR-code payment apart from a scan payment.
 */
package com.priletor.android.business.data;

/**
 * 推送附加字段 (extras JSON): 扫码收款的订单号, 二维码收款时为 ""。
 */
public class TuisongData {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
