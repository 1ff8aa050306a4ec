/*
 * Customizes the chat page of the IM kit. It adjusts the reply bar, renders custom message
 * bubbles, and routes taps on custom messages to app screens. Custom content is JSON with a
 * numeric type: type 1 carries a taskId and opens a task form, type 4 opens a meeting join screen,
 * and type 6 a feedback detail. For type 1, rendering reads, and may create, a SysMsgModel row
 * keyed by taskId, whose isread, isurgent and msgid choose the tag text. Click handling parses the
 * content again and acts only for one fixed author id.
 */
package com.selmera.huicy.openim;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.FeedbackAddActivity_;
import com.selmera.huicy.activity.FormActivity_;
import com.selmera.huicy.activity.MeetingTransferActivity_;
import com.selmera.huicy.model.SysMsgModel;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChattingOperationCustomSample extends IMChattingPageOperateion {

    public ChattingOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * IDs for reply bar items added here; only ITEM_ID_1 is used, for the location button.
     */
    private static int ITEM_ID_1 = 1;
    private static int ITEM_ID_2 = 2;
    private static int ITEM_ID_3 = 3;

    // 添加自定义按钮
    @Override
    public List<ReplyBarItem> getCustomReplyBarItemList(final Fragment fragment,
                                                        final YWConversation conversation, List<ReplyBarItem> itemList) {

        // Returns a new list holding every incoming item in its original order, after adjusting
        // flags. Items 6001 and 6002 are forced visible with their click listener cleared. Item
        // 6003 is hidden without the video library class. With the library, it is shown in Tribe
        // chats, and its flag is left as given elsewhere. In P2P chats a location item is put
        // first, so three kit items become four, led by location.
        List<ReplyBarItem> customList = new ArrayList<ReplyBarItem>();
        for (ReplyBarItem item : itemList) {
            if (item.getItemId() == 6001) {
                item.setNeedHide(false);
                item.setOnClicklistener(null);
            } else if (item.getItemId() == 6002) {
                item.setNeedHide(false);
                item.setOnClicklistener(null);
            } else if (item.getItemId() == 6003) {
                // Skipped for any other item ID, whose flags stay as the kit supplied them.
                if (!haveShortVideoLibrary()) {
                    // 如果没有集成合成小视频的library，则把本地小视频拍摄入口关闭
                    item.setNeedHide(true);
                } else {
                    // 群聊窗口中显示自带的小视频功能
                    if (conversation.getConversationType() == YWConversationType.Tribe){
                        item.setNeedHide(false);
                    }
                }
            }

            customList.add(item);
        }

        // 添加了地理位置按钮
        if (conversation.getConversationType() == YWConversationType.P2P) {
            ReplyBarItem locationItem = new ReplyBarItem();
            locationItem.setItemId(ITEM_ID_1);
            locationItem.setItemImageRes(R.drawable.location);
            locationItem.setItemLabel("位置");

            locationItem.setOnClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendGeoMessage(conversation);
                }
            });

            // Index 0 puts the location button ahead of every kit item.
            customList.add(0, locationItem);
        }
        return customList;
    }

    public static void sendGeoMessage(YWConversation conversation) {
    }
    /**
     * Static, so one result is shared by every instance. haveChecked limits the class lookup to
     * one attempt per process.
     */
    private static boolean compiledShortVideoLibrary;
    private static boolean haveCheckedShortVideoLibrary;

    /**
     * Detects the video library by loading its class by name; ClassNotFoundException marks it
     * absent. Either outcome is cached, so later calls return the stored answer without retrying.
     */
    private boolean haveShortVideoLibrary() {
        if (!haveCheckedShortVideoLibrary) {
            try {
                Class.forName("com.im.IMRecordVideoActivity");
                compiledShortVideoLibrary = true;
                haveCheckedShortVideoLibrary = true;
            } catch (ClassNotFoundException ex) {
                compiledShortVideoLibrary = false;
                haveCheckedShortVideoLibrary = true;
                ex.printStackTrace();
            }
        }
        return compiledShortVideoLibrary;
    }
    // 自定义消息展示
    @Override
    public View getCustomMessageView(Fragment fragment, YWMessage ywMessage) {
        // A fresh layout is inflated with no parent on each call; the same layout is filled
        // differently per message type.
        LinearLayout messageLayout = (LinearLayout) View.inflate(fragment.getActivity(),
                R.layout.demo_custom_tribe_msg_layout, null);
        try {
            // 优先使用extraData，没有时取消息内容并存入extraData
            String content = null;
            if (ywMessage.getMessageBody().getExtraData() != null) {
                // The cast assumes the extra data is a String; anything else throws into the catch
                // below, and the bubble is returned unfilled.
                content = (String) ywMessage.getMessageBody().getExtraData();
            } else {
                content = ywMessage.getMessageBody().getContent();
                ywMessage.getMessageBody().setExtraData(content);
            }
            // Content that isn't JSON leaves the layout exactly as inflated.
            if(PublicUtil.isJson(content)) {
                JSONObject json=JSONObject.parseObject(content);
                // getIntValue yields 0 for a missing type, which lands in the final else branch.
                int type = json.getIntValue("type");
                if(1 == type) {
                    TextView textView = messageLayout.findViewById(R.id.msg_content);

                    // Falls back to taskName when content is blank; every branch prefixes the text
                    // with one space.
                    if(PublicUtil.ckSt(json.getString("content"))){
                        textView.setText(" " + json.getString("content"));
                    } else {
                        textView.setText(" " + json.getString("taskName"));
                    }
                    TextView tagTextView = messageLayout.findViewById(R.id.msg_tag);
                    // Tag logic runs only when the message names a task; otherwise the tag view
                    // keeps its layout default.
                    if(PublicUtil.ckSt(json.getString("taskId"))) {
                        Dao<SysMsgModel, Integer> daoSysMsg = QuanStatic.dataHelper.getDao(SysMsgModel.class);
                        // Takes the first row whose encoded equals taskId. This method creates a
                        // row only when this lookup finds none.
                        SysMsgModel sysMsgModel = daoSysMsg.queryBuilder().where().eq("encoded", json.getString("taskId")).queryForFirst();
                        if (sysMsgModel != null) {
                            // Unread path, red tag. Worked case: isread 0, isurgent 1, and this
                            // message's id equals the stored msgid, so the tag reads "  ---  加急"
                            // at size 20. If the ids differ, another message for the same task,
                            // the text becomes 已过期 and the tag is blanked. A null isread or
                            // isurgent throws on unboxing and ends in the catch.
                            if (sysMsgModel.getIsread() == 0) {
                                String tagText = "  ---  未读";
                                if (sysMsgModel.getIsurgent() == 1) {
                                    tagText = "  ---  加急";
                                    if (ywMessage.getMsgId() != sysMsgModel.getMsgid()) {
                                        textView.setText("已过期");
                                        tagText = "";
                                    } else {
                                        tagTextView.setTextSize(20);
                                    }
                                }
                                tagTextView.setText(tagText);
                                tagTextView.setTextColor(Color.parseColor("#E72122"));
                            } else {
                                // Read path, grey tag. The urgent flag comes from the message
                                // JSON, not the stored row. An id mismatch again replaces the text
                                // with 已过期.
                                String tagText = "  ---  已读";
                                if (json.getIntValue("isurgent") == 1) {
                                    if (ywMessage.getMsgId() != sysMsgModel.getMsgid()) {
                                        textView.setText("已过期");
                                        tagText = "";
                                    }
                                }
                                tagTextView.setText(tagText);
                                tagTextView.setTextColor(Color.parseColor("#CCCCCC"));
                            }
                        } else {
                            // No row yet. A non-urgent notice just shows the red unread tag and
                            // stores nothing. An urgent one creates a row that ties this taskId to
                            // this message id, marked unread and urgent, so the first urgent
                            // message rendered for a task becomes its reference.
                            String tagText = "  ---  未读";
                            if (json.getIntValue("isurgent") == 1) {
                                tagText = "  ---  加急";
                                sysMsgModel = new SysMsgModel();
                                sysMsgModel.setMsgid(ywMessage.getMsgId());
                                sysMsgModel.setEncoded(json.getString("taskId"));
                                sysMsgModel.setIntime(PublicUtil.getSdf("L").format(new Date()));
                                sysMsgModel.setIsdel(0);
                                sysMsgModel.setIsurgent(1);
                                sysMsgModel.setIsread(0);

                                // A database error here is caught below, leaving the tag text
                                // unset.
                                daoSysMsg.create(sysMsgModel);
                                if (ywMessage.getMsgId() != sysMsgModel.getMsgid()) {
                                    textView.setText("已过期");
                                    tagText = "";
                                } else {
                                    tagTextView.setTextSize(20);
                                }

                            }
                            tagTextView.setText(tagText);
                            tagTextView.setTextColor(Color.parseColor("#E72122"));
                        }
                    }
                } else if(4 == type) {
                    TextView textView = messageLayout.findViewById(R.id.msg_content);
                    TextView tagTextView = messageLayout.findViewById(R.id.msg_tag);
                    // Meeting messages hide the tag and always show content, even when it is
                    // blank.
                    tagTextView.setVisibility(View.GONE);
                    textView.setText(" " + json.getString("content"));
                } else {
                    // Any other type, including a missing one, hides the tag and shows content or,
                    // if blank, taskName.
                    TextView textView = messageLayout.findViewById(R.id.msg_content);
                    TextView tagTextView = messageLayout.findViewById(R.id.msg_tag);
                    tagTextView.setVisibility(View.GONE);

                    if(PublicUtil.ckSt(json.getString("content"))){
                        textView.setText(" " + json.getString("content"));
                    } else {
                        textView.setText(" " + json.getString("taskName"));
                    }
                }
            }

        } catch (Exception e) {
            // Bad JSON, a failed cast or a database error is logged. The partly filled layout is
            // still returned, so the list always receives a view.
            e.printStackTrace();
        }
        return messageLayout;
    }

    // 消息点击
    @Override
    public boolean onMessageClick(Fragment fragment, YWMessage ywMessage) {
        try {
            // Only messages from this one author id are handled. The literal is the receiver of
            // equals, so a null author simply fails the test.
            if("100000000000001".equals(ywMessage.getAuthorUserId())) {
                if(PublicUtil.isJson(ywMessage.getContent())) {
                    JSONObject json = JSONObject.parseObject(ywMessage.getContent());
                    // Unlike rendering, the type here sits in a nested "customize" string that is
                    // parsed a second time. A failure in this parsing ends in the catch, and the
                    // tap is ignored.
                    JSONObject customize = JSONObject.parseObject(json.getString("customize"));
                    int type = customize.getIntValue("type");
                    if(1 == type) {
                        if(PublicUtil.ckSt(customize.getString("taskId"))){
                            // Skipped when taskId is blank. Request code 1024 is also used by the
                            // feedback branch, so a result handler can't tell the two apart by
                            // code alone.
                            Intent intent = new Intent(fragment.getActivity(), FormActivity_.class);
                            intent.putExtra("origin","代办任务处理");
                            intent.putExtra("value",customize.getString("taskId"));
                            intent.putExtra("name",customize.getString("processDefinitionName"));
                            intent.putExtra("formType","completeTask");
                            intent.putExtra("processInstanceId",customize.getString("processInstanceId"));
                            intent.putExtra("updateReadSysMsg",true);
                            fragment.getActivity().startActivityForResult(intent,1024);
                        }
                    } else if(4 == type) {
                        PublicUtil.logd("跳转到视频 customize: " + customize.toJSONString());
                        // The payload's pmi is passed on as meetingNo, with its own request code
                        // 1025.
                        Intent intent = new Intent(fragment.getActivity(), MeetingTransferActivity_.class);
                        intent.putExtra("origin","meetingJoin");
                        intent.putExtra("email",customize.getString("email"));
                        intent.putExtra("meetingNo",customize.getString("pmi"));
                        fragment.getActivity().startActivityForResult(intent,1025);
                    } else if(6 == type) {
                        Intent intent = new Intent(fragment.getActivity(), FeedbackAddActivity_.class);
                        intent.putExtra("method","detail");
                        intent.putExtra("id",customize.getString("id"));
                        fragment.getActivity().startActivityForResult(intent,1024);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns false in every case, even after an activity was started.
        return false;
    }

    @Override
    public View getCustomView(Fragment fragment, YWMessage ywMessage, View convertView, int position, YWContactHeadLoadHelper mHeadLoadHelper) {
        // Hides the whole fragment view, then returns whatever the superclass builds for this
        // message.
        fragment.getView().setVisibility(View.GONE);
        return super.getCustomView(fragment, ywMessage, convertView, position, mHeadLoadHelper);
    }
}
