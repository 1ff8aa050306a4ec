/*
 * Customizes the IM SDK's chat page: the avatar style, a title bar built for each conversation
 * type, and how leaving the page reports back to the screen that opened it. Three exit paths set
 * result code 1024 with "origin" and "notifyDataSetChanged" extras: the title's back button,
 * system back, and a refresh request coming back from the tribe screen. The right title button
 * either opens a read-state filter dialog or the tribe management screen, each started with
 * request code 1024. The title text falls back to the shared QuanStatic.talkUserName, which the
 * filter dialog also writes.
 */
package com.selmera.huicy.openim;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.SysChatActivity_;
import com.selmera.huicy.activity.TribeOperateActivity_;
import com.selmera.huicy.utils.QuanStatic;

public class ChattingUICustomSample extends IMChattingPageUI {
	/**
	 * Put in the "origin" extra of every result this page sets, so the receiver can tell which
	 * screen the result came from.
	 */
	private static final String ORIGIN = "chattingUICustomSample";
	
	/**
	 * Bound to the chat-UI pointcut in CustomSampleHelper.initCustom; the pointcut goes straight
	 * to the base class.
	 */
	public ChattingUICustomSample(Pointcut pointcut) {
		super(pointcut);
	}
	
	/**
	 * 返回自己默认头像的图像资源ID
	 * @return R.drawable.avatar
	 */
	@Override
	public int getDefaultHeadImageResId() {
		return R.drawable.avatar;
	}
	
	/**
	 * 是否需要圆角头像
	 */
	@Override
	public boolean isNeedRoundRectHead() {
		return true;
	}
	
	/**
	 * 头像为圆角矩形时，设置圆角的弧度
	 */
	@Override
	public int getRoundRectRadius() {
		// Takes effect because isNeedRoundRectHead returns true.
		return 10;
	}

	/**
	 * Returning false for every conversation keeps the title bar, so the view from
	 * getCustomTitleView is shown.
	 */
	@Override
	public boolean needHideTitleView(Fragment fragment,
			YWConversation conversation) {
		return false;
	}

	/**
	 * demo 标题栏展示说明
	 */
	@Override
	public View getCustomTitleView(final Fragment fragment, final Context context, LayoutInflater inflater, final YWConversation conversation) {
		// Inflated against a throwaway RelativeLayout with attachToRoot false, so the root's
		// layout params resolve without adding the view to any parent.
		View titleview = inflater.inflate(R.layout.chatting_title, new RelativeLayout(context), false);
		titleview.setBackgroundColor(Color.parseColor("#FFFFFF"));
		LinearLayout lvRight = titleview.findViewById(R.id.right);
		final TextView titleTextView = titleview.findViewById(R.id.title);
		// Stays null if no branch below sets it, for example a non-P2P conversation whose body is
		// not a tribe and whose type is not SHOP; setText(null) then shows an empty title.
		String titleText = null;
		if(conversation.getConversationType() == YWConversationType.P2P){
			// P2P chats hide the right button but keep its space, because INVISIBLE is used rather
			// than GONE; the id check further down can make it visible again.
			lvRight.setVisibility(View.INVISIBLE);
			YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
			if(!TextUtils.isEmpty(conversationBody.getContact().getShowName())) {
				titleText = conversationBody.getContact().getShowName();
			}else {
				// If the conversation's contact has no show name, the profile is looked up by user
				// id and app key; the result may be null, which is checked next.
				IYWContact iywContact = QuanStatic.imkit.getContactService().getContactProfileInfo(conversationBody.getContact().getUserId(),conversationBody.getContact().getAppKey());
				if (null != iywContact && !TextUtils.isEmpty(iywContact.getShowName())) {
					titleText = iywContact.getShowName();
				}
			}
			// Last fallback is the name last stored in QuanStatic.talkUserName.
			if(TextUtils.isEmpty(titleText)) {
				titleText = QuanStatic.talkUserName;
			}
		}else{
			lvRight.setVisibility(View.VISIBLE);
			if(conversation.getConversationBody() instanceof YWTribeConversationBody){
				YWTribeConversationBody conversationBody = (YWTribeConversationBody) conversation.getConversationBody();
				String title = conversationBody.getTribe().getTribeName();
				if(TextUtils.isEmpty(title)){
					// Used when the tribe has no name.
					title = "自定义的群标题";
				}
				titleText = title;
			}
			else if (conversation.getConversationType() == YWConversationType.SHOP) {
				// SHOP conversations show the short form of the conversation id, as
				// AccountUtils.getShortUserID gives it.
				titleText = AccountUtils.getShortUserID(conversation.getConversationId());
			}
		}
		titleTextView.setText(titleText);
		titleTextView.setTextColor(Color.parseColor("#000000"));
		
		//返回按钮的点击事件
		LinearLayout lvLeft = titleview.findViewById(R.id.left);
		// Sets the same result as onBackPressed, then finishes the activity itself instead of
		// deferring to the base class.
		lvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("origin",ORIGIN);
				intent.putExtra("notifyDataSetChanged",true);
				// 1024 is both the result code set here and the request code this page uses to
				// start other screens.
				fragment.getActivity().setResult(1024, intent);
				fragment.getActivity().finish();
			}
		});

		// Conversations whose id contains this digit string get the filter dialog on the right
		// button instead of tribe management, including P2P ones whose button was hidden above.
		if(conversation.getConversationId().indexOf("100000000000001") != -1){
			lvRight.setVisibility(View.VISIBLE);
			lvRight.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
					builder.setTitle("选择数据状态");
					// 指定下拉列表的显示数据
					String[] states = { "全部", "已读", "未读" };
					// 设置一个下拉的列表选择项
					builder.setItems(states, new DialogInterface.OnClickListener() {
						// which is the index into states (0 all, 1 read, 2 unread) and is passed
						// on as the "search" extra.
						public void onClick(DialogInterface dialog, int which) {
							// Written to shared static state before the launch; the P2P title
							// fallback above reads the same field.
							QuanStatic.talkUserName = "系统消息";
							Intent intent = new Intent(context, SysChatActivity_.class);
							intent.putExtra("search", which);
							fragment.getActivity().startActivityForResult(intent, 1024);
						}
					});
					builder.show();
				};
			});
		}else{
			//点聊天窗体右上人的图标跳转到群管理页面
			lvRight.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(fragment.getContext(), TribeOperateActivity_.class);
					intent.putExtra("origin", "operate");
					// The tribe id is the conversation id with every "tribe" removed, so
					// "tribe12345" gives the string "12345".
					intent.putExtra("mTribeId", conversation.getConversationId().replace("tribe",""));
					intent.putExtra("name", titleTextView.getText());
					// The body is serialized to JSON and parsed back so its "tribe" property can
					// be taken as a JSON string; getString gives null when that key is absent.
					intent.putExtra("tribe", JSONObject.parseObject(JSONObject.toJSONString(conversation.getConversationBody())).getString("tribe"));
					// The tribe screen's reply is handled in onActivityResult below.
					fragment.getActivity().startActivityForResult(intent, 1024);
				};
			});
		}

		//设置会话界面标题栏
		return titleview;
	}

	/**
	 * Both row hooks are empty, so received and sent message rows keep the SDK's default look.
	 */
	@Override
	public void modifyLeftItemParentViewAfterSetValue(YWMessage message,RelativeLayout parentView, Fragment fragment,
			YWConversation conversation) {
	}

	@Override
	public void modifyRightItemParentViewAfterSetValue(YWMessage message,RelativeLayout parentView, Fragment fragment,
			YWConversation conversation) {
	}
	    
	    /**
	     * 会话界面后退
	     * @param fragment
	     * @return true  使用自定义后退
	     *         false 使用默认后退
	     */
		@Override
	    public boolean onBackPressed(Fragment fragment) {
			// Sets the same result as the title's back button, then returns the base class's
			// answer, so the default back handling still decides what happens.
			Intent intent = new Intent();
			intent.putExtra("origin",ORIGIN);
			intent.putExtra("notifyDataSetChanged", true);
			fragment.getActivity().setResult(1024, intent);
			return super.onBackPressed(fragment);
	    }

		@Override
		public void onActivityResult(Fragment fragment, YWConversation conversation, int requestCode, int resultCode, Intent data) {
			// The base handling runs for every result, including those with null data.
			super.onActivityResult(fragment, conversation, requestCode, resultCode, data);
			if (data == null) {
				return;
			}
			// Only a reply from the tribe screen with "notifyDataSetChanged" true closes this
			// chat, passing the refresh flag on to the opener; requestCode and resultCode are not
			// checked.
			if ("tribeOperateActivity".equals(data.getStringExtra("origin"))) {
                boolean isNotify = data.getBooleanExtra("notifyDataSetChanged", false);
                if(isNotify){
					Intent intent = new Intent();
					intent.putExtra("origin",ORIGIN);
					intent.putExtra("notifyDataSetChanged", true);
					fragment.getActivity().setResult(1024, intent);
					fragment.getActivity().finish();
                }
			}
		}
}
