// Stand-in for Aliyun push's MessageReceiver: a broadcast receiver that hands each received push broadcast's title and content to onMessage; with no push server here, none is ever sent.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        if (title != null && content != null) {
            onMessage(context, new CPushMessage(title, content));
        }
    }

    public abstract void onMessage(Context context, CPushMessage message);
}
