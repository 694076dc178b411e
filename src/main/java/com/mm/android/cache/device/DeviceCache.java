/*
 * Holds one app-wide map from device ID to device, filled from device lists or single devices,
 * plus two flags that setFlags changes together under the instance lock.
 */
package com.mm.android.cache.device;

import com.mm.android.cache.base.BaseCache;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存所有设备
 */
public class DeviceCache extends BaseCache<String, DHDevice>{
	boolean online = false;
	boolean cached = false;
	
	private volatile static DeviceCache instance;
	
	private DeviceCache() {
	}
	
	/**
	 * Double-checked locking on a volatile field creates the instance only once, even when several
	 * threads call this first.
	 */
	public static DeviceCache getInstance(){
		if(instance == null){
			synchronized (DeviceCache.class) {
				if(instance == null){
					instance = new DeviceCache();
				}
			}
		}
		return instance;
	}
	
	public synchronized void setFlags(boolean online, boolean cached){
		this.online = online;
		this.cached = cached;
	}
	
	public void addDevices(List<DHDevice> deviceList){
		// Iterates over a copy of the list, so deviceList must not be null; a device whose ID is
		// already cached replaces the earlier entry.
		List<DHDevice> deviceTemp = new ArrayList<DHDevice>();
		deviceTemp.addAll(deviceList);
		
		for (DHDevice dhDevice : deviceTemp) {
			if(dhDevice != null){
				put(dhDevice.getDeviceId(), dhDevice);
			}
		}
	}
	
	public void addDevice(DHDevice dhDevice){
		if (dhDevice != null){
			put(dhDevice.getDeviceId(), dhDevice);
		}
	}
	
	public DHDevice getDevice(String deviceId){
		return cache.get(deviceId);
	}	
}
