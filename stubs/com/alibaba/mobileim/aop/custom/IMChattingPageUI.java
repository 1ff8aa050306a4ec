// Stand-in for the OpenIM SDK (not served by any registry): how the chat screen looks; the defaults here are the kit's own.
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class IMChattingPageUI {

    protected final Pointcut pointcut;

    public IMChattingPageUI(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    /** Heads are not drawn by this stand-in's chat screen; kept for the app. */
    public int getDefaultHeadImageResId() {
        return 0;
    }

    public boolean isNeedRoundRectHead() {
        return false;
    }

    public int getRoundRectRadius() {
        return 0;
    }

    public boolean needHideTitleView(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /** The title bar shown on top of the chat; null keeps the kit's plain title. */
    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, YWConversation conversation) {
        return null;
    }

    /** Called after a message of another account is put in its row. */
    public void modifyLeftItemParentViewAfterSetValue(YWMessage message, RelativeLayout parentView, Fragment fragment, YWConversation conversation) {
    }

    /** Called after a message of the logged-in account is put in its row. */
    public void modifyRightItemParentViewAfterSetValue(YWMessage message, RelativeLayout parentView, Fragment fragment, YWConversation conversation) {
    }

    /** true: the advice handled back; false: the chat screen closes. */
    public boolean onBackPressed(Fragment fragment) {
        return false;
    }

    public void onActivityResult(Fragment fragment, YWConversation conversation, int requestCode, int resultCode, Intent data) {
    }
}
