/*
 * Renders one row of the message list from a JSON object holding code, id, name, content,
 * publishTime and notRead. initView picks an icon by code. For "tribe" and "p2p" rows it also
 * fetches the IM conversation through QuanStatic.imkit and writes its latest text, time and unread
 * count back into that JSON, and updateView then draws the badge, date and shortened content from
 * it. The row is shown or hidden against the message fragment's search text. A tap opens an
 * article or chat screen for a result and leaves this row's callBack on the fragment, and a long
 * tap offers to delete a chat conversation.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.ArticleActivity_;
import com.selmera.huicy.activity.IndexActivity;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.GlideApp;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.flyco.roundview.RoundTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 消息列表项
 */
public class MessageItem extends LinearLayout {

    Context context; // 上下文
    /**
     * Mutated in place: content, publishTime and notRead are overwritten from the conversation, so
     * the caller's JSON holds the refreshed values afterwards.
     */
    JSONObject object; // 对象
    IndexActivity activity; // IndexActivity
    /**
     * Only assigned for "tribe" and "p2p" rows; it stays null for the article codes.
     */
    YWConversation conversation; // 会话对象
    
    CircleImageView image; // 用户头像
    TextView name; // 名称
    TextView content; // 内容
    TextView publishTime; // 发布时间
    RoundTextView notRead; // 未读
    LinearLayout outItem; // 外部Item

    
    public MessageItem(Context context) {
        super(context);
    }

    /**
     * 初始化View
     */
    public void initView(Context context, JSONObject object) {
        this.context = context;
        this.object = object;
        // The cast sits outside the try block, so a context that is not an IndexActivity throws
        // ClassCastException to the caller.
        activity = (IndexActivity) context;

        try {
            // Rows already hidden by an earlier search skip the data refresh, but updateView and
            // the search test below still run, so such a row can be shown again.
            if (outItem.getVisibility() == View.VISIBLE) {
                name.setText(object.getString("name"));
                // Stores this row's content under "messageContent" only while no stored value
                // passes PublicUtil.ckSt, so the first row whose content passes keeps the slot.
                if (!PublicUtil.ckSt(QuanStatic.staMap.get("messageContent")) && PublicUtil.ckSt(object.getString("content"))) {
                    QuanStatic.staMap.put("messageContent", object.getString("content"));
                }
                String code = object.getString("code");
                if (code.equals("news")) {
                    image.setImageResource(R.mipmap.message_news);
                } else if (code.equals("notice")) {
                    image.setImageResource(R.mipmap.message_notice);
                } else if (code.equals("cpc")) {
                    image.setImageResource(R.mipmap.message_cpc);
                } else if (code.equals("tribe") || code.equals("p2p")) {
                    if (code.equals("tribe")) {
                        image.setImageResource(R.mipmap.tribe_icons);
                        // Tribe ids arrive as strings and are converted with PublicUtil.cnLg for
                        // the conversation lookup.
                        conversation = QuanStatic.imkit.getConversationService().getTribeConversation(PublicUtil.cnLg(object.getString("id")));
                    } else if (code.equals("p2p")) {
                        // For one-to-one chats the contact's display name replaces the JSON name,
                        // and the avatar falls back to the bundled image when the path fails
                        // PublicUtil.ckSt.
                        IYWContact iywContact = QuanStatic.imkit.getContactService().getContactProfileInfo(object.getString("id"), QuanStatic.imkit.getIMCore().getAppKey());
                        name.setText(iywContact.getShowName());
                        if (PublicUtil.ckSt(iywContact.getAvatarPath())) {
                            GlideApp.with(context).load(PublicUtil.imgurl(context, iywContact.getAvatarPath())).into(image);
                        } else {
                            image.setImageResource(R.drawable.avatar);
                        }
                        conversation = QuanStatic.imkit.getConversationService().getConversationByUserId(object.getString("id"));
                    }
                    if (conversation!=null && conversation.getLastestMessage()!=null && conversation.getLastestMessage().getContent()!=null) {
                        String lastContent = conversation.getLastestMessage().getContent();
                        if (code.equals("p2p")) {
                            // For this one id the message body is JSON whose "customize" field
                            // holds more JSON, and its "content" is shown instead; for example
                            // {"customize":"{\"content\":\"hi\"}"} shows hi.
                            if ("100000000000001".equals(object.getString("id"))) {
                                if (PublicUtil.isJson(lastContent)) {
                                    JSONObject messageJson = JSONObject.parseObject(lastContent);
                                    if (PublicUtil.isJson(messageJson.getString("customize"))) {
                                        lastContent =JSONObject.parseObject(messageJson.getString("customize")).getString("content");
                                    }
                                }
                            }
                        }
                        object.put("content", lastContent);
                        object.put("publishTime", conversation.getLastestMessage().getTimeInMillisecond());
                    } else {
                        // Empty strings make updateView show the "暂无消息" placeholder and " - " as
                        // the date.
                        object.put("content", "");
                        object.put("publishTime", "");
                    }
                    // Without a conversation, any notRead value already in the JSON is left as it
                    // was.
                    if (conversation!=null) {
                        object.put("notRead", conversation.getUnreadCount());
                    }
                    // In MessageItem_ this call is delayed by 2000 ms, so the row is drawn from
                    // the JSON now and refreshed from the conversation afterwards.
                    updateConversationData();
                }
            }
            updateView();
            // An empty search shows the row again; otherwise it shows only when name or content matches
            // (the content is read from the data: the generated updateContent sets the text later).
            String search = activity.messageFragment.editSearch.getText().toString();
            if (!PublicUtil.ckSt(search) || name.getText().toString().indexOf(search) != -1 || PublicUtil.cnSt(object.getString("content")).indexOf(search) != -1) {
                outItem.setVisibility(VISIBLE);
            } else {
                outItem.setVisibility(GONE);
            }
            // Gives the row whose id matches staMap "tribeId" the group chat icon, overriding any
            // icon set above; if that key is absent, the NullPointerException is caught below.
            if (QuanStatic.staMap.get("tribeId").equals(object.getString("id"))) {
                image.setImageResource(R.mipmap.message_group_chat);
            }
        } catch (Exception ex) {
            // Errors are only printed, so a row can be left partly updated.
            ex.printStackTrace();
        }
    }

    /**
     * 更新对话数据
     */
    void updateConversationData() {
        // Reads the conversation the same way initView does, but uses "暂无消息" as the text when
        // there is no latest message and null-checks the parsed JSON; with no conversation, only
        // updateView runs.
        if (conversation!=null) {
            String lastContent = "暂无消息";
            if (conversation.getLastestMessage()!=null && conversation.getLastestMessage().getContent()!=null) {
                lastContent = conversation.getLastestMessage().getContent();
                if (object.getString("code").equals("p2p") && "100000000000001".equals(object.getString("id"))) {
                    if (PublicUtil.isJson(lastContent)) {
                        JSONObject messageJson = JSONObject.parseObject(lastContent);
                        if (messageJson!=null && PublicUtil.isJson(messageJson.getString("customize"))) {
                            lastContent =JSONObject.parseObject(messageJson.getString("customize")).getString("content");
                        }
                    }
                }
            }
            object.put("content", lastContent);
            // The time is cleared when there is no latest message, and updatePublishTime then
            // shows " - ".
            if (conversation.getLastestMessage() != null) {
                object.put("publishTime", conversation.getLastestMessage().getTimeInMillisecond());
            } else {
                object.put("publishTime", "");
            }
            object.put("notRead", conversation.getUnreadCount());
        }
        updateView();
    }

    /**
     * 更新View
     */
    void updateView() {
        // getIntValue yields 0 for a missing notRead, so the badge hides.
        updateNotRead(object.getIntValue("notRead"));
        updatePublishTime(object.getString("publishTime"));
        // Content is cut with PublicUtil.subStr at length 12 before it reaches the text view.
        updateContent(PublicUtil.subStr(object.getString("content"), 12));
        // Compares the displayed name, not the id, so any row whose name text equals this string
        // is relabelled "系统消息" and gets the fixed logo through Glide.
        if (name.getText().toString().contentEquals("100000000000001")) {
            name.setText("系统消息");
            GlideApp.with(context).load(PublicUtil.imgurl(context, "http://assets.example/static/logo/logo.png")).into(image);
        }
    }

    /**
     * 新消息提醒
     */
    void updateNotRead(Integer notReadValue) {
        // A count of zero or less hides the badge; INVISIBLE keeps its space, so the row layout
        // does not shift.
        if (notReadValue > 0) {
            notRead.setVisibility(View.VISIBLE);
            notRead.setText(PublicUtil.cnSt(notReadValue));
        } else {
            notRead.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新内容
     */
    void updateContent(String contentValue) {
        if (PublicUtil.ckSt(contentValue)) {
            content.setText(contentValue);
        } else {
            content.setText("暂无消息");
        }
    }

    /**
     * 更新上次联系时间
     */
    void updatePublishTime(String publishTimeValue) {
        // The argument only decides whether a date is shown; the value formatted as yyyy-MM-dd is
        // read again from object as a long.
        if (PublicUtil.ckSt(publishTimeValue)) {
            publishTime.setText(PublicUtil.stampToDate("yyyy-MM-dd", object.getLongValue("publishTime")));
        } else {
            publishTime.setText(" - ");
        }
    }

    /**
     * 打开页面
     */
    void outItem() {
        String code = object.getString("code");
        IndexActivity indexActivity = (IndexActivity) this.context;
        // Article rows keep their badge until the article screen reports back through callBack
        // under request code 1027; chat rows clear the badge at once and open under request code
        // 1024.
        if (code.equals("news") || code.equals("notice") || code.equals("cpc")) { // 新闻 公告 cpc
            // Each tap overwrites messageFragment.itemCallBack, so the fragment holds only the
            // most recently tapped row's callback.
            indexActivity.messageFragment.itemCallBack = callBack;
            Intent intent = new Intent(this.context, ArticleActivity_.class);
            intent.putExtra("title", object.getString("name"));
            intent.putExtra("catalogId", object.getString("id"));
            intent.putExtra("notReadNum", object.getIntValue("notRead"));
            indexActivity.startActivityForResult(intent, 1027);
        } else if (code.equals("tribe")) { // 群聊
            updateNotRead(0);
            indexActivity.messageFragment.itemCallBack = callBack;
            long tribeId = object.getLongValue("id");
            PublicUtil.logd("tribeId: " + tribeId);
            QuanStatic.talkUserName = name.getText().toString();
            indexActivity.startActivityForResult(QuanStatic.imkit.getTribeChattingActivityIntent(tribeId), 1024);
        } else { // 私聊
            // Takes every code other than news, notice, cpc and tribe, not only "p2p".
            updateNotRead(0);
            indexActivity.messageFragment.itemCallBack = callBack;
            QuanStatic.talkUserName = name.getText().toString();
            indexActivity.startActivityForResult(QuanStatic.imkit.getChattingActivityIntent(object.getString("id"), QuanStatic.imAppKey), 1024);
        }
    }

    /**
     * 长按Item
     */
    void longOutItem() {
        String code = object.getString("code");
        if (!code.equals("news") && !code.equals("notice") && !code.equals("cpc")) {
            String[] options = {"删除会话"};
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
            builder.title("操作");
            builder.items(options);
            builder.negativeColor(Color.parseColor("#CCCCCC"));
            builder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence charSequence) {
                    // Position 0 is the only option, "删除会话", and it opens a confirmation dialog
                    // before anything is deleted.
                    if (position == 0) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                        builder.title("删除消息提示");
                        builder.content("确定要删除" + name.getText().toString() + "会话? 删除后将清空历史消息.");
                        builder.negativeText("取消");
                        builder.negativeColor(Color.parseColor("#CCCCCC"));
                        builder.positiveText("删除").onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Deletes the held conversation through the IM service and only
                                // hides this row; the row stays in its parent.
                                QuanStatic.imkit.getConversationService().deleteConversation(conversation);
                                outItem.setVisibility(GONE);
                                PublicUtil.toast(context, "会话已删除");
                            }
                        });
                        builder.build().show();
                    }
                }
            });
            builder.build().show();
        }
    }

    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject object) {
            // Only results tagged with origin "article" update the badge; anything else is
            // ignored.
            if ("article".equals(object.getString("origin"))) {
                // Kept in the row's data too, so the next visit starts from this count.
                MessageItem.this.object.put("notRead", object.getIntValue("notReadNum"));
                updateNotRead(object.getIntValue("notReadNum"));
            }
        }
    };

}
