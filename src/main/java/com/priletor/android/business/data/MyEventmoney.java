/*
 * Write-only event payload: a sender fills type and content through the setters before posting,
 * and this class exposes no getters for either.
 */
package com.priletor.android.business.data;

/**
 * EventBus 事件: 删完最后一个预设金额后由 GoldAdapter 发出 (type "1")。
 */
public class MyEventmoney {
    private String type;
    private Object content;

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
