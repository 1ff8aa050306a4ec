// Stand-in for the OpenIM SDK (not served by any registry): contacts-screen advice (the kit has no contacts screen; nothing to override).
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.Pointcut;

public class IMContactsUI {

    protected final Pointcut pointcut;

    public IMContactsUI(Pointcut pointcut) {
        this.pointcut = pointcut;
    }
}
