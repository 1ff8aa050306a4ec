/*
 * Maps five IM SDK pointcuts to the app's customization classes in a single static call,
 * initCustom: chat page UI, chat operations, notifications, conversation list and global SDK
 * config. Each class shown here that is bound this way takes a Pointcut in its constructor and
 * passes it to its SDK base class.
 */
package com.selmera.huicy.openim;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

public class CustomSampleHelper {


    public static void initCustom(){
    	//通过这段代码，在app启动的时候进行绑定。
    	//聊天界面自定义
    	AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, ChattingUICustomSample.class);
    	
    	//聊天界面的操作（暨点击等操作的响应）自定义
    	AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, ChattingOperationCustomSample.class);
    	
    	//对Notification相应的操作进行自主定制，比如：点击后跳转到自己的某个页面
    	AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, NotificationInitSampleHelper.class);
    	
    	//会话列表页面的自定义
    	AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, ConversationListUICustomSample.class);
    	
    	//SDK全局配置
    	AdviceBinder.bindAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, YWSDKGlobalConfigSample.class);
    }
}
