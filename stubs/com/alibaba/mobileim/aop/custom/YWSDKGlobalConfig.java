// Stand-in for the OpenIM SDK (not served by any registry): kit-wide switches; the defaults here are the kit's own.
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.Pointcut;

public class YWSDKGlobalConfig {

    protected final Pointcut pointcut;

    public YWSDKGlobalConfig(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    /** Heads are not drawn by this stand-in's chat screen, so this switch is kept for the app only. */
    public boolean enableCompressContactHead() {
        return true;
    }

    /** When true the chat screen marks one's own P2P messages 已读/未读. */
    public boolean enableMsgReadStatus() {
        return false;
    }
}
