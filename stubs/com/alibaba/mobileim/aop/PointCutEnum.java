// Stand-in for the OpenIM SDK (not served by any registry): the places the app can bind an advice to.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    CHATTING_FRAGMENT_UI_POINTCUT,
    CHATTING_FRAGMENT_OPERATION_POINTCUT,
    NOTIFICATION_POINTCUT,
    CONVERSATION_FRAGMENT_UI_POINTCUT,
    YWSDK_GLOBAL_CONFIG_POINTCUT
}
