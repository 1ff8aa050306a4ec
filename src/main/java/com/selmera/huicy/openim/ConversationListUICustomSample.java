/*
 * A conversation-list UI hook, bound in CustomSampleHelper.initCustom, that keeps every base-class
 * default and only forwards the pointcut.
 */
package com.selmera.huicy.openim;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;

public class ConversationListUICustomSample extends IMConversationListUI {

	public ConversationListUICustomSample(Pointcut pointcut) {
		super(pointcut);
		
	}
}
