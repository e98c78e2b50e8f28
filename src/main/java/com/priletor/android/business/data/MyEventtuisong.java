/*
 * Push event whose only readable field is type, holding the order number; content has a setter but
 * no getter, so subscribers identify the order by type.
 */
package com.priletor.android.business.data;

/**
 * EventBus 事件: 收到扫码收款的推送时发出, type 是订单号。
 */
public class MyEventtuisong {
    private String type;
    private Object content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
