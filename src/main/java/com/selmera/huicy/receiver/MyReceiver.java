/*
 * Handles push SDK broadcasts by branching on the intent action. For a custom message, an integer
 * "type" in the JSON extras picks a target screen, and the receiver posts a system notification
 * that opens it. For an opened notification, the same field picks a screen that is started at
 * once. All other actions are only logged. Missing extras parse as "{}", whose type reads as 0 and
 * matches no branch.
 */
package com.selmera.huicy.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.FeedbackAddActivity_;
import com.selmera.huicy.activity.FormActivity_;
import com.selmera.huicy.activity.MeetingTransferActivity_;
import com.selmera.huicy.activity.WebActivity_;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * 自定义接收器，处理极光推送的广播
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * The key of the integer in the extras JSON that picks which screen to open.
	 */
	public static final String TYPE = "type";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		PublicUtil.logd("-----------------------------------: " + intent.getAction());

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			// The registration id is only logged here, not stored or sent anywhere.
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			PublicUtil.logd("[MyReceiver] 接收Registration Id : " + regId);

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			PublicUtil.logd("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			// The "{}" default is used when the extras key is absent or null, so parseObject gets
			// an empty object and the type reads as 0.
			processCustomMessage(context, JSONObject.parseObject(bundle.getString("cn.jpush.android.EXTRA", "{}")));

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			PublicUtil.logd("[MyReceiver] 接收到推送下来的通知");

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			PublicUtil.logd("[MyReceiver] 用户点击打开了通知");
			JSONObject object = JSONObject.parseObject(bundle.getString("cn.jpush.android.EXTRA", "{}"));
			PublicUtil.logd("object: " + object.toJSONString());
			// Types 1, 2, 4 and 6 open a screen here. Any other value, including a missing type
			// read as 0, starts nothing.
			if(object.getIntValue(TYPE) == 1){
				Intent activityIntent = new Intent(context, FormActivity_.class);
				activityIntent.putExtra("origin", "待办任务处理");
				activityIntent.putExtra("value", object.getString("taskId"));
				activityIntent.putExtra("name", object.getString("processDefinitionName"));
				activityIntent.putExtra("formType", "completeTask");
				activityIntent.putExtra("processInstanceId", object.getString("processInstanceId"));
				// Needed because a receiver's context is not an Activity, and Android refuses
				// startActivity from such a context without FLAG_ACTIVITY_NEW_TASK.
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(activityIntent);
			}else if(2 == object.getIntValue(TYPE)){
				Intent activityIntent = new Intent(context, WebActivity_.class);
				activityIntent.putExtra("title",object.getString("catalog"));
				activityIntent.putExtra("id",object.getString("id"));
				activityIntent.putExtra("ossUrl",object.getString("ossUrl"));
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(activityIntent);
			} else if (4 == object.getIntValue(TYPE)) {
				Intent activityIntent = new Intent(context, MeetingTransferActivity_.class);
				activityIntent.putExtra("origin", "meetingJoin");
				activityIntent.putExtra("email", object.getString("email"));
				// The extras field "pmi" is handed to the meeting screen under the name meetingNo.
				activityIntent.putExtra("meetingNo",object.getString("pmi"));
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(activityIntent);
			}else if(6 == object.getIntValue(TYPE)){
				// Opens an existing feedback item by id in detail mode, not the add form.
				Intent activityIntent = new Intent(context, FeedbackAddActivity_.class);
				activityIntent.putExtra("method", "detail");
				activityIntent.putExtra("id", object.getString("id"));
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(activityIntent);
			}
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			PublicUtil.logd("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			PublicUtil.logd("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			PublicUtil.logd("[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 将所有的 intent extra 数据拼成字符串
	private static String printBundle(Bundle bundle) {
		// Builds one line per bundle key. The notification id is read as an int and the connection
		// flag as a boolean. The extras JSON is expanded into one line per entry, an empty extras
		// string is skipped, and a parse failure is logged while the other keys are still printed.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					PublicUtil.logd("This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = JSONObject.parseObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<Map.Entry<String, Object>> it = json.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, Object> entry = it.next();
						sb.append("\nkey:" + key + ", HH:value: [" +
								entry.getKey() + " - " + entry.getValue() + "]");
					}
				} catch (Exception e){
					PublicUtil.logd("Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		PublicUtil.logd("-------------------------------");
		return sb.toString();
	}

	/**
	 * 自定义消息 - 通知
	 */
	private void processCustomMessage(Context context, JSONObject object) {
		// Only types 1 and 2 lead to a notification. Other types, including 4 and 6 that
		// notification-open handling supports, produce nothing here.
		PublicUtil.logd("object: " + object.toJSONString());

		if(object.getIntValue(TYPE) == 1){
			Intent activityIntent = new Intent(context, FormActivity_.class);
			activityIntent.putExtra("origin", "待办任务处理");
			activityIntent.putExtra("value", object.getString("taskId"));
			activityIntent.putExtra("name", object.getString("processDefinitionName"));
			activityIntent.putExtra("formType", "completeTask");
			activityIntent.putExtra("processInstanceId", object.getString("processInstanceId"));
			// No NEW_TASK flag is added because the system launches this pending intent.
			// FLAG_UPDATE_CURRENT writes these extras into any matching pending intent that
			// already exists.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// The notification body is the "content" field of the extras JSON, with a fixed task
			// title.
			OtherUtil.sendNotification(context, "任务通知", object.getString("content"), pendingIntent);

		}else if(2 == object.getIntValue(TYPE)){
			Intent activityIntent = new Intent(context, WebActivity_.class);
			activityIntent.putExtra("title",object.getString("catalog"));
			activityIntent.putExtra("id",object.getString("id"));
			activityIntent.putExtra("ossUrl",object.getString("ossUrl"));
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Same pattern as type 1 but opens the web screen, titled by "catalog", under a fixed
			// message title.
			OtherUtil.sendNotification(context, "消息通知", object.getString("content"), pendingIntent);

		}

	}
}
