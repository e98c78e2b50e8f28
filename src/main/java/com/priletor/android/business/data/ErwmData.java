/*
 * Gson target for the merchant payment QR response. Both values are read from the top level, and
 * an absent key leaves null.
 */
package com.priletor.android.business.data;

/**
 * 商户收款二维码 (ERWEIMA) 的返回, 字段在顶层而不在 model 里。
 */
public class ErwmData {

    /** 二维码 id, 未开通时为 null */
    private String qrCode;
    /** 二维码内容地址 */
    private String codeUrl;

    public String getQrCode() {
        return qrCode;
    }

    public String getCodeUrl() {
        return codeUrl;
    }
}
