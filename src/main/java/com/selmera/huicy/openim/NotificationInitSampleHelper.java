package com.selmera.huicy.openim;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

/**
 * Notification advice driven by the recMsgNotice and playNoticeSound entries in QuanStatic.staMap.
 */
public class NotificationInitSampleHelper extends IMNotification {
	
    public NotificationInitSampleHelper(Pointcut pointcut) {
		super(pointcut);
	}
    
    /**
     * 关闭消息提醒时返回true，否则交给默认处理
     * @param conversation
     * @param message 最后一条消息
     */ 
	@Override	
	public boolean needQuiet(YWConversation conversation, YWMessage message) {
        //闹提醒
		if(1 == PublicUtil.cnIt(QuanStatic.staMap.get("recMsgNotice"))) {
			// Only a recMsgNotice value that cnIt turns into 1 allows default alerting. Any other
			// value silences every conversation.
			return super.needQuiet(conversation, message);
		}else {
			//不闹提醒
			return true;
		}
	}

	@Override
	public Intent getCustomNotificationIntent(Intent notifyIntent, YWConversation conversation, YWMessage message, int defaultDrawableId) {
		//开启提示音时播放铃声
		if(1 == PublicUtil.cnIt(QuanStatic.staMap.get("playNoticeSound")) && QuanStatic.ringtone != null) {
			// The ringtone plays whenever the SDK asks for a notification intent and the sound
			// setting is 1 (and the device has a notification ringtone).
			QuanStatic.ringtone.play();
		}
		return null;
	}
	
	/**
	 * 设置提醒应用的名字
	 */
	@Override
	public String getAppName() {
		return "慧办公"; 
	}

	/**
	 * 设置铃声id: none, the ringtone above is the only sound
	 */
	@Override
	public int getNotificationSoundResId() {
		return 0;
	}
}
