/*
 * Gson target for daily takings, with one ResultListBean per day in resultList.
 */
package com.priletor.android.business.data;

import java.util.List;

/**
 * 每日营业额 (SJRLS) 的返回: 每行一天的日期、收款金额和订单数。
 */
public class BusinessdayData {

    /**
     * Stays null when the key is absent, so callers must check before iterating.
     */
    private List<ResultListBean> resultList;

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public static class ResultListBean {
        /** yyyy-MM-dd */
        private String date;
        /**
         * Parsed as a number, so it arrives as, for example, 1200.5 and not as formatted text.
         */
        private double amount;
        private int orderAmount;

        public String getDate() {
            return date;
        }

        public double getAmount() {
            return amount;
        }

        public int getOrderAmount() {
            return orderAmount;
        }
    }
}
