/*
 * Entry point for the ability subsystem: one shared instance, created on the first getInstance
 * call, starts a new AsyncTask for each query or update of device or channel abilities. Each
 * method returns at once. The network call runs on a background thread, and the outcome reaches
 * the given listener on the main thread.
 */
package com.mm.android.olddevicemodule.ability;

import com.mm.android.olddevicemodule.ability.GetChannelAbilityStatusTask.GetAbilityStatusListener;
import com.mm.android.olddevicemodule.ability.SetChannelAbilityStatusTask.SetChannelAbilityListener;
import com.mm.android.olddevicemodule.ability.SetDeviceAbilityStatusTask.SetDeviceAbilityListener;

import java.util.HashMap;

/**
 * 设备能力子系统 设备和通道能力的查询设置
 *
 */
public class AbilityTaskRunner
{
	private static AbilityTaskRunner instance;
	
	public static AbilityTaskRunner getInstance()
	{
		if (instance == null) {
			instance = new AbilityTaskRunner();
		}
		return instance;
	}
	/**
	 * 获取通道能力
	 * @param listener
	 * @param deviceId
	 * @param abilityMap
	 */
	public void getChannelAbilityStatus(GetAbilityStatusListener listener, String deviceId, HashMap<Integer,String> abilityMap)
	{
		// An AsyncTask can run only once, so each request needs a new task; the empty-string
		// argument is never read by the task.
		new GetChannelAbilityStatusTask(listener,deviceId,abilityMap).execute("");
	}
	/**
	 * 设置设备能力
	 * @param listener
	 * @param deviceId
	 * @param abilityMap
	 */
	public void setDeviceAbilityStatus(SetDeviceAbilityListener listener, String deviceId, HashMap<String,Boolean> abilityMap)
	{
		new SetDeviceAbilityStatusTask(listener,deviceId,abilityMap).execute("");
	}
	/**
	 * 设置 通道能力
	 * @param listener
	 * @param deviceId
	 * @param abilityMap
	 */
	public void setChannelAbilityStatus(SetChannelAbilityListener listener, String deviceId, int channelNum, HashMap<String,Boolean> abilityMap)
	{
		new SetChannelAbilityStatusTask(listener,deviceId,channelNum,abilityMap).execute("");
	}

}
