// Stand-in for the OpenIM SDK (not served by any registry): what the chat screen does (reply bar, custom messages, clicks); the defaults here are the kit's own.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

import java.util.List;

public class IMChattingPageOperateion {

    protected final Pointcut pointcut;

    public IMChattingPageOperateion(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    /** itemList holds the kit's own items (6001 相册, 6002 拍照, 6003 小视频); the result is shown unless needHide. */
    public List<ReplyBarItem> getCustomReplyBarItemList(Fragment fragment, YWConversation conversation, List<ReplyBarItem> itemList) {
        return itemList;
    }

    /** The view of a custom message; null shows its content as text. */
    public View getCustomMessageView(Fragment fragment, YWMessage message) {
        return null;
    }

    /** true: the advice handled the click. */
    public boolean onMessageClick(Fragment fragment, YWMessage message) {
        return false;
    }

    /**
     * For messages of a custom view type; the app declares no such type, so the chat screen never asks for one.
     */
    public View getCustomView(Fragment fragment, YWMessage message, View convertView, int viewType, YWContactHeadLoadHelper headLoadHelper) {
        return null;
    }
}
