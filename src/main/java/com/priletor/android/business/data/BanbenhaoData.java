/*
 * Gson target for the version check response. Only the model object is mapped, and Gson fills its
 * fields by reflection, so the field names must match the JSON keys.
 */
package com.priletor.android.business.data;

/**
 * 版本更新 (BBGX) 的返回: model 里是服务器上的版本号、是否强制更新和安装包地址。
 */
public class BanbenhaoData {

    /**
     * Stays null when the response has no model key.
     */
    private ModelBean model;

    public ModelBean getModel() {
        return model;
    }

    public static class ModelBean {
        /** 版本号, 与 versionName 比较 */
        private String code;
        /** 1 = 强制更新 */
        private int force;
        /** 安装包地址 */
        private String url;

        public String getCode() {
            return code;
        }

        public int getForce() {
            return force;
        }

        public String getUrl() {
            return url;
        }
    }
}
