/*
 * Gson target for the merchant list. Another response is parsed with the same class just to read
 * resDesc, and there resultList may be absent and stay null. Gson fills fields by name, so they
 * must match the JSON keys.
 */
package com.priletor.android.business.data;

import java.util.List;

/**
 * 商户列表 (SHLB) 的返回; QYQD 失败时也用它读 resDesc。
 */
public class BusinesslistingsData {

    private String resDesc;
    private List<ResultListBean> resultList;

    public String getResDesc() {
        return resDesc;
    }

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public static class ResultListBean {
        /**
         * Kept as a String, so ids are compared and sent as text.
         */
        private String merchantId;
        /** 商户头像地址 */
        private String merchantFace;
        private String merchantName;

        public String getMerchantId() {
            return merchantId;
        }

        public String getMerchantFace() {
            return merchantFace;
        }

        public String getMerchantName() {
            return merchantName;
        }
    }
}
