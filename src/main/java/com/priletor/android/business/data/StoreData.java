/*
 * Store-list reply: getResultList gives one ResultListBean per store, or null when the reply
 * carried no list.
 */
package com.priletor.android.business.data;

import java.util.List;

/**
 * 我的门店 (MYSTORE) 的返回。
 */
public class StoreData {

    private List<ResultListBean> resultList;

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public static class ResultListBean {
        private String merchantName;
        private String merchantAddress;
        /** 0 线下, 1 线上, 其他 线上加线下; 可为 null */
        private Integer merchantLine;
        private String merchantFace;

        public String getMerchantName() {
            return merchantName;
        }

        public String getMerchantAddress() {
            return merchantAddress;
        }

        /**
         * Returns the boxed value as is; assigning it to an int or switching on it unboxes and
         * throws NullPointerException when null, so test for null first.
         */
        public Integer getMerchantLine() {
            return merchantLine;
        }

        public String getMerchantFace() {
            return merchantFace;
        }
    }
}
