/*
 * Serializable holder for one response: a result code, a result description and a ModelBean
 * payload, each read and written only through plain getters and setters with no checks or derived
 * values.
 */
package com.priletor.android.business.data;

import java.io.Serializable;

public class HistoricalprofitData implements Serializable {

    /**
     * Public as well as exposed through getModel and setModel, so callers can read or replace it
     * either way; null until set.
     */
    public ModelBean model;
    private String resCode;
    private String resDesc;

    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResDesc() {
        return resDesc;
    }

    public void setResDesc(String resDesc) {
        this.resDesc = resDesc;
    }

    /**
     * Static nested so it can be created and serialized without an outer instance; it must
     * implement Serializable for the outer object to serialize with its model set.
     */
    public static class ModelBean implements Serializable {

        /**
         * name, face, cashBack and id are typed Object, so they hold whatever value is assigned
         * and callers must check the type before casting.
         */
        private Object name;
        private Object face;
        /**
         * The totals are stored separately; nothing here checks that amount equals onLineAmount
         * plus offLineAmount, so setting 10, 4 and 5 is accepted as is.
         */
        private double amount;
        private double onLineAmount;
        private double offLineAmount;
        /**
         * Unset int and double fields read as 0, so a zero count can also mean the value was never
         * set.
         */
        private int orderAmount;
        private int onLineOrderAmount;
        private int offLineOrderAmount;
        private Object cashBack;
        private int merchantClick;
        private int videoClick;
        private Object id;

        public Object getName() {
            return name;
        }

        public void setName(Object name) {
            this.name = name;
        }

        public Object getFace() {
            return face;
        }

        public void setFace(Object face) {
            this.face = face;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getOnLineAmount() {
            return onLineAmount;
        }

        public void setOnLineAmount(double onLineAmount) {
            this.onLineAmount = onLineAmount;
        }

        public double getOffLineAmount() {
            return offLineAmount;
        }

        public void setOffLineAmount(double offLineAmount) {
            this.offLineAmount = offLineAmount;
        }

        public int getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(int orderAmount) {
            this.orderAmount = orderAmount;
        }

        public int getOnLineOrderAmount() {
            return onLineOrderAmount;
        }

        public void setOnLineOrderAmount(int onLineOrderAmount) {
            this.onLineOrderAmount = onLineOrderAmount;
        }

        public int getOffLineOrderAmount() {
            return offLineOrderAmount;
        }

        public void setOffLineOrderAmount(int offLineOrderAmount) {
            this.offLineOrderAmount = offLineOrderAmount;
        }

        public Object getCashBack() {
            return cashBack;
        }

        public void setCashBack(Object cashBack) {
            this.cashBack = cashBack;
        }

        public int getMerchantClick() {
            return merchantClick;
        }

        public void setMerchantClick(int merchantClick) {
            this.merchantClick = merchantClick;
        }

        public int getVideoClick() {
            return videoClick;
        }

        public void setVideoClick(int videoClick) {
            this.videoClick = videoClick;
        }

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }
    }
}
