/*
 * Login reply read in two levels: the token and resDesc sit on SignData itself, and the profile
 * fields sit in the nested ModelBean returned by getModel(). Nothing here validates or combines
 * them.
 */
package com.priletor.android.business.data;

/**
 * 登录 (SIGN) 的返回: token 在顶层, 用户信息在 model 里。
 */
public class SignData {

    private String token;
    private String resDesc;
    private ModelBean model;

    public String getToken() {
        return token;
    }

    public String getResDesc() {
        return resDesc;
    }

    public ModelBean getModel() {
        return model;
    }

    public static class ModelBean {
        private String face;
        /** 1 老板, 3 店长, 2 店员 */
        private int role;
        private String mobile;
        /** 银行卡号 */
        private String card;
        private String bank;
        /** 持卡人 */
        private String holder;

        public String getFace() {
            return face;
        }

        /**
         * role is a primitive int, so a reply that lacks it yields 0, which matches none of the
         * three documented roles.
         */
        public int getRole() {
            return role;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCard() {
            return card;
        }

        public String getBank() {
            return bank;
        }

        public String getHolder() {
            return holder;
        }
    }
}
