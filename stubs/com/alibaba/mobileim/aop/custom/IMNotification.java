// Stand-in for the OpenIM SDK (not served by any registry): how the kit notifies an incoming message; the defaults here are the kit's own.
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class IMNotification {

    protected final Pointcut pointcut;

    public IMNotification(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    /** true: post no notification for this message. */
    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        return false;
    }

    /** The intent the notification opens; notifyIntent (the chat screen) when null is returned. */
    public Intent getCustomNotificationIntent(Intent notifyIntent, YWConversation conversation, YWMessage message, int defaultDrawableId) {
        return notifyIntent;
    }

    /** The notification title; the application's label when null. */
    public String getAppName() {
        return null;
    }

    /** A raw/ resource played with the notification; 0 for none. */
    public int getNotificationSoundResId() {
        return 0;
    }
}
