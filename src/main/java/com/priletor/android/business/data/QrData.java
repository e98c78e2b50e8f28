/*
 * Order reply shared by the order query and scan-payment calls; callers read everything from
 * getModel(), which yields null when the reply had no model. Only ModelBean carries data, and it
 * is read-only here.
 */
package com.priletor.android.business.data;

/**
 * 订单查询 (QRCX) 与扫码收款 (SMZF) 的返回: model 是一笔订单。
 */
public class QrData {

    private ModelBean model;

    public ModelBean getModel() {
        return model;
    }

    public static class ModelBean {
        /** 订单号 */
        private String id;
        /** 1 已支付, 0 未支付 */
        private int status;
        private String pay;
        /** "1" 支付宝, "2" 微信 */
        private String payType;
        private String createTime;
        /** 未支付时的原因 */
        private String message;

        public String getId() {
            return id;
        }

        /**
         * status is a primitive int and can never be null; a reply without it leaves the Java
         * default 0, which is the unpaid value.
         */
        public int getStatus() {
            return status;
        }

        public String getPay() {
            return pay;
        }

        public String getPayType() {
            return payType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getMessage() {
            return message;
        }
    }
}
