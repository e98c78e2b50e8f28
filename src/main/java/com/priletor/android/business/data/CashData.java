/*
 * Gson target for withdrawal records: one row per request with its amount, review status and
 * creation time, each filled by field name.
 */
package com.priletor.android.business.data;

import java.util.List;

/**
 * 提现记录 (CASH) 的返回。
 */
public class CashData {

    private List<ResultListBean> resultList;

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public static class ResultListBean {
        private double amount;
        /** 1 审核中, 2 审核成功, 其他 审核失败 */
        private int status;
        /**
         * Kept as the server's string and not parsed into a date.
         */
        private String createTime;

        public double getAmount() {
            return amount;
        }

        public int getStatus() {
            return status;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
