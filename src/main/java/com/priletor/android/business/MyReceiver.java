/*
 * Passes a JPush custom message on inside the app. onReceive copies the message text and the
 * extras string out of the push intent into a new intent that carries SildeActivity's action and
 * keys. It sends that intent through LocalBroadcastManager, so only receivers registered in this
 * process for the action get it.
 */
package com.priletor.android.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.priletor.android.business.activity.SildeActivity;
import com.priletor.android.business.toolkit.Loger;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送接收: passes a custom push message and its extras on to SildeActivity as a local broadcast.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The manifest registers this receiver for ACTION_MESSAGE_RECEIVED only.
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        // Either extra may be null, and null values are logged and forwarded unchanged.
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        Loger.e("推送消息", message + " " + extras);
        Intent msgIntent = new Intent(SildeActivity.MESSAGE_RECEIVED_ACTION);
        msgIntent.putExtra(SildeActivity.KEY_MESSAGE, message);
        msgIntent.putExtra(SildeActivity.KEY_EXTRAS, extras);
        // A local broadcast is delivered only inside this process, and it is dropped if no
        // receiver is registered for the action at that moment.
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
    }
}
