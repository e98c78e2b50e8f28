/*
 * Single-field reply; getModel returns the string exactly as received, or null when the reply
 * omitted it.
 */
package com.priletor.android.business.data;

/**
 * 短信第一步 (XYZM) 的返回, model 是一个字符串 (用于拼 YZM 的 key)。
 */
public class PhoneData {

    private String model;

    public String getModel() {
        return model;
    }
}
