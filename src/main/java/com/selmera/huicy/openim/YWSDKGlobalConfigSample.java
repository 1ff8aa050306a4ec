/*
 * Adjusts IM SDK global settings by overriding two switches: contact head images stay uncompressed
 * and message read status is turned on.
 */
package com.selmera.huicy.openim;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

public class YWSDKGlobalConfigSample extends YWSDKGlobalConfig {
	public YWSDKGlobalConfigSample(Pointcut mPointCut) {
		super(mPointCut);
	}

	@Override
	public boolean enableCompressContactHead() {
		return false;
	}

	@Override
	public boolean enableMsgReadStatus() {
		return true;
	}

}
