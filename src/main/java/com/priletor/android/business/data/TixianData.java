/*
 * Failure reply of the withdrawal call; only the server's description string is kept.
 */
package com.priletor.android.business.data;

/**
 * 申请提现 (SQTX) 失败时的返回, 只读 resDesc。
 */
public class TixianData {

    private String resDesc;

    public String getResDesc() {
        return resDesc;
    }
}
