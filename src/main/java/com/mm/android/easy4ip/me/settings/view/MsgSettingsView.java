package com.mm.android.easy4ip.me.settings.view;

public interface MsgSettingsView {

	/**
	 * Title: isMsgNotifyChecked
	 * Description: 获取消息提醒配置状态
	 * @return boolean
	 */
	boolean isMsgNotifyChecked();

	/**
	 * Title: showSilentPeriod
	 * Description: 显示静音时间段
     * @param sHour 开始小时
     * @param sMinute 开始分钟
     * @param eHour 结束小时
     * @param eMinute 结束分钟
	 */
	void showSilentPeriod(int sHour, int sMinute, int eHour, int eMinute);

	/**
	 * Title: setMsgNotifyChecked
	 * Description: 设置消息提醒开关
	 * @param checked 是否开启开关
	 */
	void setMsgNotifyChecked(boolean checked);
	
	/**
	 * Title: showMsgPeriod
	 * Description: 显示提示
	 * @param msg 提示信息
	 */
	void showMsgPeriod(String msg);
	
	/**
	 * Title: showMsgError
	 * Description: 显示错误信息
	 * @param msg 消息
	 * @param error 错误码
	 */
	void showMsgError(String msg, int error);


	/**
	 * Title: setMsgPushChecked
	 * Description: 设置消息提醒开关
	 * @param checked 是否开启开关
	 */
	void setMsgPushChecked(boolean checked);


	/**
	 * Title: setMsgSoundChecked
	 * Description: 设置声音提醒开关
	 * @param checked 是否开启开关
	 */
	void setMsgSoundChecked(boolean checked);

	/**
	 * Title: setMsgPeriodText
	 * Description: 设置消息提醒时间段文本
	 * @param text 文本信息
	 */
	void setMsgPeriodText(String text);
	
	/**
	 * Title: showMsgSaveTip
	 * Description: 显示保存提示
	 * @param msg
	 */
	void showMsgSaveTip(String msg);
	
	/**
	 * Title: showMsgExitTip
	 * Description: 显示退出提示
	 * @param msg
	 */
	void showMsgExitTip(String msg);

	/**
	 * Title: isMsgPushChecked
	 * Description: 消息推送开关状态检测
	 * @return boolean 是否开启
	 */
	boolean isMsgPushChecked();


	/**
	 * Title: isMsgSoundChecked
	 * Description: 声音提醒开关状态检测
	 * @return boolean 是否开启
	 */
	boolean isMsgSoundChecked();
	
	/**
	 * Title: showMsgProgress
	 * Description: 显示消息进度
	 */
	void showMsgProgress();
	
	/**
	 * Title: hideMsgProgress
	 * Description: 隐藏消息进度
	 */
	void hideMsgProgress();
	
	/**
	 * Title: refreshMsgSettings
	 * Description: 刷新消息库和系统缓存
	 */
	void refreshMsgSettings();
}
