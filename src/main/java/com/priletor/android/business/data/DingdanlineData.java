/*
 * Gson target for offline orders, one row per payment with its amount, time, order number, fee and
 * payType code. Unlike DingdanData, it has no buyer, avatar or deduction fields.
 */
package com.priletor.android.business.data;

import java.util.List;

/**
 * 线下订单 (DINGDAN, orderType=2) 的返回。
 */
public class DingdanlineData {

    private List<ResultListBean> resultList;

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public static class ResultListBean {
        /**
         * Absent numbers stay 0.0, and an absent payType stays 0, which falls under wallet in the
         * mapping.
         */
        private double pay;
        private String createTime;
        /** 订单号 */
        private String id;
        private double fee;
        /** 1 支付宝, 2 微信, 4 银行卡, 5 信用卡, 其他 钱包 */
        private int payType;

        public double getPay() {
            return pay;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public double getFee() {
            return fee;
        }

        public int getPayType() {
            return payType;
        }
    }
}
