package com.mm.android.mobilecommon.common;

/**
 * Only holds the enum that tells which source raised an alarm.
 */
public class AppNotificationTag {

	/**
	 * 区分告警来源
	 */
	public enum MsgSourceType{
		AP,// ap告警
		DEVICE,// 设备告警
		ACCESS,//门禁
		USER,// 用户推送
		SYSTEM// 系统告警
	}
}
