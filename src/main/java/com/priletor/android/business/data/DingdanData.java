/*
 * Gson target for online orders. Each row carries the buyer, the time, the paid amount, several
 * deductions and fees as doubles, a payType code and an avatar address. Gson fills fields by name
 * and leaves absent numbers at 0.0, so a missing deduction adds nothing to a sum.
 */
package com.priletor.android.business.data;

import java.util.List;

/**
 * 线上订单 (DINGDAN, orderType=1) 的返回。金额都是 double, 因为 DingdanAdapter 要把它们相加。
 */
public class DingdanData {

    private List<ResultListBean> resultList;

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public static class ResultListBean {
        private String userName;
        private String createTime;
        /**
         * Sums of doubles carry binary rounding, for example 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double pay;
        private double reducedAmount;
        private double cashBack;
        private double discountAmount;
        private double fee;
        private double platformFee;
        /** 1 支付宝, 2 微信, 4 银行卡, 5 信用卡, 其他 钱包 */
        private int payType;
        /** 用户头像地址 */
        private String face;

        public String getUserName() {
            return userName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public double getPay() {
            return pay;
        }

        public double getReducedAmount() {
            return reducedAmount;
        }

        public double getCashBack() {
            return cashBack;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }

        public double getFee() {
            return fee;
        }

        public double getPlatformFee() {
            return platformFee;
        }

        public int getPayType() {
            return payType;
        }

        public String getFace() {
            return face;
        }
    }
}
