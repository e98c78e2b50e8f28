/*
 * Carries one reply string as a public field, with a getter and a setter; it has no other
 * behaviour.
 */
package com.priletor.android.business.view;

/**
 * Event object for EventBus. ReplyActivity posts one with "NO" after a reply is sent, so the
 * comment lists reload.
 */
public class MyReply {
    public String reply;

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
