// Stand-in for the OpenIM SDK (not served by any registry): conversation-list advice (the app draws its own list; nothing to override).
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.Pointcut;

public class IMConversationListUI {

    protected final Pointcut pointcut;

    public IMConversationListUI(Pointcut pointcut) {
        this.pointcut = pointcut;
    }
}
