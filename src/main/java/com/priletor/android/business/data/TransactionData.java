/*
 * Summary reply for a period: money totals are doubles, counts are ints, and the nested list
 * supplies the home banner pictures. A missing model makes getModel() return null, and a missing
 * number stays 0.
 */
package com.priletor.android.business.data;

import java.util.List;

/**
 * 一段时间的交易汇总 (TRANSACTION) 的返回。
 */
public class TransactionData {

    private ModelBean model;

    public ModelBean getModel() {
        return model;
    }

    public static class ModelBean {
        /**
         * Money fields are binary doubles, so values such as 0.1 + 0.2 come out as
         * 0.30000000000000004; round or format them to two decimals before showing them.
         */
        private double amount;
        private double onLineAmount;
        private double offLineAmount;
        /**
         * Whole-number fields held as int, unlike the double money fields above; when absent they
         * read as 0.
         */
        private int orderAmount;
        private int onLineOrderAmount;
        private int offLineOrderAmount;
        private int merchantClick;
        private int videoClick;
        private double cashBack;
        /** 店铺名 */
        private String name;
        /** 首页轮播图 */
        private List<BannerMerchantListBean> bannerMerchantList;

        public double getAmount() {
            return amount;
        }

        public double getOnLineAmount() {
            return onLineAmount;
        }

        public double getOffLineAmount() {
            return offLineAmount;
        }

        public int getOrderAmount() {
            return orderAmount;
        }

        public int getOnLineOrderAmount() {
            return onLineOrderAmount;
        }

        public int getOffLineOrderAmount() {
            return offLineOrderAmount;
        }

        public int getMerchantClick() {
            return merchantClick;
        }

        public int getVideoClick() {
            return videoClick;
        }

        public double getCashBack() {
            return cashBack;
        }

        public String getName() {
            return name;
        }

        /**
         * Null when the reply omits the list; GlideImageLoader later casts each banner path to
         * String, so pass each bean's pic string to the banner rather than the bean itself.
         */
        public List<BannerMerchantListBean> getBannerMerchantList() {
            return bannerMerchantList;
        }

        public static class BannerMerchantListBean {
            /** 图片地址 */
            private String pic;

            public String getPic() {
                return pic;
            }
        }
    }
}
