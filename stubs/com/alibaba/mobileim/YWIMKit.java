// Stand-in for the OpenIM SDK (not served by any registry): one account's IM kit over the in-memory cloud (YWChannel).
package com.alibaba.mobileim;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.WxChattingActivity;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.wxlib.util.SysUtil;

/**
 * The account's services, its chat screen (kit.chat.WxChattingActivity) and its message notifications.
 */
public class YWIMKit {

    static final String NOTIFICATION_CHANNEL = "ywim_message";

    private final String userId;
    private final YWIMCore imCore;
    private final YWLoginService loginService;
    private final YWConversationService conversationService;
    private final YWContactServiceImpl contactService;
    private final YWTribeServiceImpl tribeService;

    YWIMKit(String userId, String appKey) {
        this.userId = userId;
        imCore = new YWIMCore(userId, appKey);
        loginService = new YWLoginService(userId);
        conversationService = new YWConversationService(userId);
        contactService = new YWContactServiceImpl(userId);
        tribeService = new YWTribeServiceImpl(userId);
    }

    public YWIMCore getIMCore() {
        return imCore;
    }

    public YWLoginService getLoginService() {
        return loginService;
    }

    public YWConversationService getConversationService() {
        return conversationService;
    }

    public IYWContactService getContactService() {
        return contactService;
    }

    public IYWTribeService getTribeService() {
        return tribeService;
    }

    /** The chat screen of this account's conversation with peerUserId (an account of the same app). */
    public Intent getChattingActivityIntent(String peerUserId, String appKey) {
        return chattingIntent(peerUserId);
    }

    public Intent getTribeChattingActivityIntent(long tribeId) {
        return chattingIntent(YWChannel.TRIBE + tribeId);
    }

    private Intent chattingIntent(String conversationId) {
        Intent intent = new Intent(SysUtil.getApplication(), WxChattingActivity.class);
        intent.putExtra(WxChattingActivity.EXTRA_USER_ID, userId);
        intent.putExtra(WxChattingActivity.EXTRA_APP_KEY, imCore.getAppKey());
        intent.putExtra(WxChattingActivity.EXTRA_CONVERSATION_ID, conversationId);
        return intent;
    }

    /**
     * A message from another account arrived while this one is logged in: notified on the main thread (where the kit
     * runs the app's advices) if the account is still logged in then, unless the advice keeps quiet.
     */
    void notifyMessage(YWConversation conversation, YWMessage message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (YWChannel.isOnline(userId)) {
                showNotification(conversation, message);
            }
        });
    }

    private void showNotification(YWConversation conversation, YWMessage message) {
        Application app = SysUtil.getApplication();
        if (app == null) {
            return;
        }
        IMNotification advice = AdviceBinder.createAdvice(PointCutEnum.NOTIFICATION_POINTCUT, IMNotification.class);
        if (advice.needQuiet(conversation, message)) {
            return;
        }
        int icon = app.getApplicationInfo().icon != 0 ? app.getApplicationInfo().icon : android.R.drawable.sym_action_chat;
        Intent intent = advice.getCustomNotificationIntent(chattingIntent(conversation.getConversationId()), conversation, message, icon);
        if (intent == null) {
            intent = chattingIntent(conversation.getConversationId());
        }
        String appName = advice.getAppName();
        if (appName == null) {
            appName = app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString();
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, appName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = conversation.getConversationId().hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, NOTIFICATION_CHANNEL)
                .setSmallIcon(icon)
                .setContentTitle(appName)
                .setContentText(contactService.getContactProfileInfo(message.getAuthorUserId(), imCore.getAppKey()).getShowName()
                        + ": " + message.getMessageBody().getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(app, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        int sound = advice.getNotificationSoundResId();
        if (sound != 0) {
            builder.setSound(Uri.parse("android.resource://" + app.getPackageName() + "/" + sound));
        }
        manager.notify(id, builder.build());
    }
}
