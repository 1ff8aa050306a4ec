// Stand-in for the OpenIM SDK (not served by any registry): the kit's chat, built in code, applying the bound advices.
package com.alibaba.mobileim.kit.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWContactServiceImpl;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Applies the advices bound to CHATTING_FRAGMENT_UI / CHATTING_FRAGMENT_OPERATION / YWSDK_GLOBAL_CONFIG where the kit's
 * chat would.
 */
public class WxChattingFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The cloud tells this on any thread; the screen is redrawn on the main thread. */
    private final Runnable changeListener = () -> handler.post(this::refresh);

    private YWIMKit kit;
    private String userId;
    private YWConversation conversation;
    private IMChattingPageUI pageUI;
    private IMChattingPageOperateion pageOperation;
    private boolean showReadStatus;

    private ScrollView scrollView;
    private LinearLayout messageList;
    private EditText input;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        userId = args.getString(WxChattingActivity.EXTRA_USER_ID);
        kit = YWAPI.getIMKitInstance(userId, args.getString(WxChattingActivity.EXTRA_APP_KEY));
        conversation = kit.getConversationService().getConversationByConversationId(args.getString(WxChattingActivity.EXTRA_CONVERSATION_ID));
        pageUI = AdviceBinder.createAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, IMChattingPageUI.class);
        pageOperation = AdviceBinder.createAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, IMChattingPageOperateion.class);
        showReadStatus = AdviceBinder.createAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, YWSDKGlobalConfig.class).enableMsgReadStatus();
        kit.getConversationService().markReaded(conversation);
        kit.getConversationService().addConversationListener(changeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        if (!pageUI.needHideTitleView(this, conversation)) {
            View title = pageUI.getCustomTitleView(this, context, inflater, conversation);
            if (title == null) {
                TextView plainTitle = new TextView(context);
                plainTitle.setText(defaultTitle());
                plainTitle.setTextSize(18);
                title = plainTitle;
            }
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        scrollView = new ScrollView(context);
        messageList = new LinearLayout(context);
        messageList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(messageList, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout replyBar = new LinearLayout(context);
        for (ReplyBarItem item : pageOperation.getCustomReplyBarItemList(this, conversation, defaultReplyBarItems())) {
            if (!item.isNeedHide()) {
                Button button = new Button(context);
                button.setText(item.getItemLabel());
                button.setOnClickListener(item.getOnClicklistener());
                replyBar.addView(button);
            }
        }
        root.addView(replyBar);

        LinearLayout inputBar = new LinearLayout(context);
        input = new EditText(context);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                kit.getConversationService().sendMessage(conversation, text);
                input.setText("");
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scrollView = null;
        messageList = null;
        input = null;
    }

    @Override
    public void onDestroy() {
        kit.getConversationService().removeConversationListener(changeListener);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public YWConversation getConversation() {
        return conversation;
    }

    /** Back pressed: true when the advice handled it, else the activity closes. */
    boolean onBackPressed() {
        return pageUI.onBackPressed(this);
    }

    void onChattingActivityResult(int requestCode, int resultCode, Intent data) {
        pageUI.onActivityResult(this, conversation, requestCode, resultCode, data);
        refresh();
    }

    /** Redraws the messages (read while on screen). */
    private void refresh() {
        if (messageList == null || !isResumed()) {
            return;
        }
        kit.getConversationService().markReaded(conversation);
        messageList.removeAllViews();
        for (YWMessage message : conversation.getMessageList()) {
            messageList.addView(messageRow(message));
        }
        scrollView.post(() -> {
            if (scrollView != null) {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private View messageRow(final YWMessage message) {
        Context context = getActivity();
        boolean mine = userId.equals(message.getAuthorUserId());

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        TextView author = new TextView(context);
        author.setText(showName(message.getAuthorUserId()) + "  "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(message.getTimeInMillisecond())));
        author.setOnClickListener(v -> {
            IYWContactHeadClickListener listener = ((YWContactServiceImpl) kit.getContactService()).getContactHeadClickListener();
            if (listener != null) {
                listener.onUserHeadClick(this, conversation, message.getAuthorUserId(), kit.getIMCore().getAppKey(),
                        conversation.getConversationType() == YWConversationType.Tribe);
            }
        });
        item.addView(author);

        View content = message.isCustom() ? pageOperation.getCustomMessageView(this, message) : null;
        if (content == null) {
            TextView text = new TextView(context);
            text.setText(message.getContent());
            content = text;
        }
        item.addView(content);

        if (showReadStatus && mine && conversation.getConversationType() == YWConversationType.P2P) {
            TextView status = new TextView(context);
            status.setText(message.isRead() ? "已读" : "未读");
            item.addView(status);
        }
        item.setOnClickListener(v -> pageOperation.onMessageClick(this, message));

        RelativeLayout parent = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(mine ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        parent.addView(item, params);
        if (mine) {
            pageUI.modifyRightItemParentViewAfterSetValue(message, parent, this, conversation);
        } else {
            pageUI.modifyLeftItemParentViewAfterSetValue(message, parent, this, conversation);
        }
        return parent;
    }

    private String showName(String contactId) {
        return kit.getContactService().getContactProfileInfo(contactId, kit.getIMCore().getAppKey()).getShowName();
    }

    private String defaultTitle() {
        if (conversation.getConversationBody() instanceof YWTribeConversationBody) {
            return ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeName();
        }
        return showName(((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId());
    }

    /** The kit's own reply-bar items; the advice decides which show and what they do. */
    private List<ReplyBarItem> defaultReplyBarItems() {
        List<ReplyBarItem> items = new ArrayList<>();
        String[] labels = {"相册", "拍照", "小视频"};
        for (int i = 0; i < labels.length; i++) {
            ReplyBarItem item = new ReplyBarItem();
            item.setItemId(6001 + i);
            item.setItemLabel(labels[i]);
            items.add(item);
        }
        return items;
    }
}
