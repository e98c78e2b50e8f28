/*
 * Carries the balance reply; callers receive the amount as the raw string and do any parsing
 * themselves.
 */
package com.priletor.android.business.data;

/**
 * 钱包余额 (SHYE) 的返回, wallet 在顶层, 是小数字符串如 "1234.56"。
 */
public class MoneyData {

    private String wallet;

    public String getWallet() {
        return wallet;
    }
}
