/*
 * A contacts-page UI hook that keeps every base-class default and only forwards the pointcut.
 */
package com.selmera.huicy.openim;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMContactsUI;

public class ContactsUICustomSample extends IMContactsUI {

	public ContactsUICustomSample(Pointcut pointcut) {
		super(pointcut);
	}
}
