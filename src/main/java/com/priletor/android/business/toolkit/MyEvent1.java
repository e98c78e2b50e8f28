/*
 * Carries a type string and an arbitrary content object through one event; the type can only be
 * set here, while the content can be set and read back.
 */
package com.priletor.android.business.toolkit;

/**
 * EventBus 事件: 有一笔收款到账 (type "1"), 首页、账单和订单列表收到后重新加载。
 */
public class MyEvent1 {
    private String type;
    private Object content;

    public void setType(String type) {
        this.type = type;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
