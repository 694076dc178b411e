/*
 * Maps each group ID to its list of lightweight devices, with one shared instance. Devices are
 * found by ID, ignoring case. addDevice either creates a DHGroupDeviceLite with comma-joined
 * channel and AP IDs or merges new IDs into the matching cached device. updateDevice rewrites
 * those strings and drops a device left with neither. Both of those methods cast cached entries to
 * DHGroupDeviceLite.
 */
package com.mm.android.cache.device;

import com.mm.android.cache.base.BaseCache;
import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 缓存所有分组设备
 */
public class GroupDeviceCache extends BaseCache<Long, List<BaseDeviceLite>> {

	private volatile static GroupDeviceCache instance;
	
	public static GroupDeviceCache getInstance(){
		if(instance == null){
			synchronized (GroupDeviceCache.class) {
				if(instance == null){
					instance = new GroupDeviceCache();
				}
			}
		}
		return instance;
	}
	
	private GroupDeviceCache(){}
	
	public List<BaseDeviceLite> getGroupDevices(long groupId){
		return cache.get(groupId);
	}
	
	/**
	 * 查找指定分组中的设备
	 * 
	 * @param groupId 分组编号
	 * @param deviceId 设备SN
	 * @return 存在则返回引用，不存在则返回null
	 */
	public BaseDeviceLite findDevice(long groupId, String deviceId){
		List<BaseDeviceLite> baseDeviceLites = getGroupDevices(groupId);
		if(baseDeviceLites != null){
			for(BaseDeviceLite baseDeviceLite : baseDeviceLites){
				// Compares with the cached ID as the receiver, so a null deviceId finds nothing
				// instead of throwing.
				if(baseDeviceLite != null 
						&& baseDeviceLite.getDeviceId() != null 
						&& baseDeviceLite.getDeviceId().equalsIgnoreCase(deviceId)){
					return baseDeviceLite;
				}
			}
		}
		return null;
	}
	
	public void addDeviceLite(long groupId, BaseDeviceLite deviceLite){
		List<BaseDeviceLite> baseDeviceLites = getGroupDevices(groupId);
		// Creates and stores an empty list on first use, then prepends, so the newest device comes
		// first.
		if(baseDeviceLites == null){
			baseDeviceLites = new ArrayList<BaseDeviceLite>();
			put(groupId, baseDeviceLites);
		}
		baseDeviceLites.add(0, deviceLite);
	}
	
	public void removeDevice(long groupId, String deviceId){
		List<BaseDeviceLite> baseDeviceLites = getGroupDevices(groupId);
		if(baseDeviceLites != null){
			BaseDeviceLite target = null;
			for(BaseDeviceLite baseDeviceLite : baseDeviceLites){
				if(baseDeviceLite != null 
						&& deviceId != null
						&& deviceId.equalsIgnoreCase(baseDeviceLite.getDeviceId())){
					target = baseDeviceLite;
					// Stops at the first match ignoring case, so at most one device is removed
					// from the group per call.
					break;
				}
			}
			if(target != null){
				baseDeviceLites.remove(target);
			}
		}
	}
	
	/**
	 * 移除所有分组下的该设备
	 * @param deviceId
	 */
	public void removeDevice(String deviceId) {
		// Walks every group's entry and removes the device from each list; a list that becomes
		// empty stays under its group key.
		Set<Map.Entry<Long, List<BaseDeviceLite>>> entrys = getCache().entrySet();
		if (entrys != null) {
			for (Map.Entry<Long, List<BaseDeviceLite>> entry : entrys) {
				if (entry != null) {
					removeDevice(entry.getKey(), deviceId);
				}
			}
		}
	}
	
	/**
	 * 在指定分组中查找设备
	 * 
	 * @param groupId
	 * @param deviceId
	 * @return
	 */
	public BaseDeviceLite getDevice(long groupId, String deviceId) {
		List<BaseDeviceLite> baseDeviceLites = getGroupDevices(groupId);
		if (baseDeviceLites != null) {
			for (BaseDeviceLite baseDeviceLite : baseDeviceLites) {
				if (baseDeviceLite != null && deviceId != null
						&& deviceId.equalsIgnoreCase(baseDeviceLite.getDeviceId())) {
					return baseDeviceLite;
				}
			}
		}
		return null;
	}
	
	public void removeGroups(List<Long> ids) {
		if (ids == null) {
			return;
		}
		for (Long id : ids) {
			remove(id);
		}
	}

	/**
	 * 更新分组设备下的通道ID和apID
	 * 
	 * @param groupId
	 * @param deviceId
	 * @param channelIds
	 * @param apIds
	 */
	public void updateDevice(long groupId, String deviceId, List<String> channelIds, List<String> apIds) {
		// Both lists must be non-null. Each non-empty list is joined by joinWithComma and replaces
		// the stored string, while an empty list keeps the old string.
		BaseDeviceLite groupDevice = getDevice(groupId, deviceId);
		if (groupDevice != null) {
			if (!channelIds.isEmpty()) {
				String channelIdString = DeviceLoginHelper.joinWithComma(channelIds);
				((DHGroupDeviceLite) groupDevice).setChannelIds(channelIdString);
			}
			
			if (!apIds.isEmpty()) {
				String apIdString = DeviceLoginHelper.joinWithComma(apIds);
				((DHGroupDeviceLite) groupDevice).setApIds(apIdString);
			}
			
			// The device is removed from this group only when both lists are empty.
			if (apIds.isEmpty() && channelIds.isEmpty()) {
				removeDevice(groupId, deviceId);
			}
		}
	}

	/**
	 * 合并分组设备
	 * 
	 * @param groupId
	 * @param deviceId
	 * @param channelIds
	 * @param apIds
	 */
	public void addDevice(long groupId, String deviceId, List<String> channelIds, List<String> apIds) {
		// A device not yet in the group gets a new entry, prepended, with both lists joined as
		// given.
		BaseDeviceLite groupDeviceLite = findDevice(groupId, deviceId);
		if (groupDeviceLite == null) {
			DHGroupDeviceLite groupDevice = new DHGroupDeviceLite();
			groupDevice.setGroupId(groupId);
			groupDevice.setDeviceId(deviceId);
			groupDevice.setChannelIds(DeviceLoginHelper.joinWithComma(channelIds));
			groupDevice.setApIds(DeviceLoginHelper.joinWithComma(apIds));
			
			addDeviceLite(groupId, groupDevice);
		}else{
			// The list from getChannelIdList gets the new IDs appended with no duplicate check,
			// and is sorted as strings before being joined back, so "10" sorts before "2".
			List<String> channelIdCache = groupDeviceLite.getChannelIdList(); 
			channelIdCache.addAll(channelIds);
			Collections.sort(channelIdCache);
			
			DHGroupDeviceLite fullGroupDeviceLite = (DHGroupDeviceLite)groupDeviceLite;
			fullGroupDeviceLite.setChannelIds(DeviceLoginHelper.joinWithComma(channelIdCache));
			
			// AP IDs are appended and joined without sorting.
			List<String> apIdCache = groupDeviceLite.getApIdList();
			apIdCache.addAll(apIds);
			fullGroupDeviceLite.setApIds(DeviceLoginHelper.joinWithComma(apIdCache));
			apIdCache.addAll(apIds);
		}
	}
}
