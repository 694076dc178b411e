/*
 * Maps each group ID to a list of channel IDs, with one shared instance. Lookups and removals
 * compare IDs ignoring case. put merges a new list into an existing one without duplicates, and
 * the add methods only prepend to a group that already has a list.
 */
package com.mm.android.cache.device;

import com.mm.android.cache.base.BaseCache;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupChannelCache extends BaseCache<Long, List<String>> {
	
	private volatile static GroupChannelCache instance;
	
	public static GroupChannelCache getInstance(){
		if(instance == null){
			synchronized (GroupChannelCache.class) {
				if(instance == null){
					instance = new GroupChannelCache();
				}
			}
		}
		return instance;
	}
	
	private GroupChannelCache(){}
	
	public List<String> getDeviceIds(long groupId){
		return cache.get(groupId);
	}
	
	public String findDeviceId(long groupId, String channelId){
		List<String> channelIds = getDeviceIds(groupId);
		if(channelIds != null){
			// Returns the ID as it is stored, which may differ in case from channelId; a null
			// channelId never matches.
			for(String id : channelIds){
				if(id != null 
						&& channelId != null
						&& channelId.equalsIgnoreCase(id)){
					return id;
				}
			}
		}
		return null;
	}
	
	public void removeDeviceId(long groupId, String channelId){
		List<String> channelIds = getDeviceIds(groupId);
		if(channelIds != null){
			String target = null;
			// The loop has no break, so when several IDs match ignoring case the last one is
			// chosen, and only one entry equal to it is removed.
			for(String id : channelIds){
				if(id != null 
						&& channelId != null
						&& channelId.equalsIgnoreCase(id)){
					target = id;
				}
			}
			if(target != null){
				channelIds.remove(target);
			}
		}
	}
	
	/**
	 * 删除所有组中的通道
	 * 
	 * @param channelId
	 */
	public void removeDevice(String channelId) {
		Set<Map.Entry<Long, List<String>>> channelEntry = getCache().entrySet();
		if (channelEntry != null) {
			for (Map.Entry<Long, List<String>> entry : channelEntry) {
				if (entry != null) {
					removeDeviceId(entry.getKey(), channelId);
				}
			}
		}
	}
	
	/**
	 * Does nothing when the group has no list yet. The ID is inserted at index 0, the same as
	 * insertDeviceId.
	 */
	public void addDeviceId(long groupId, String channelId){
		List<String> channelIds = getDeviceIds(groupId);
		if(channelIds != null){
			channelIds.add(0, channelId);
		}
	}
	
	/**
	 * 从顶端添加
	 * 
	 * @param groupId
	 * @param channelId
	 */
	public void insertDeviceId(long groupId, String channelId){
		List<String> channelIds = getDeviceIds(groupId);
		if(channelIds != null){
			channelIds.add(0, channelId);
		}
	}
	
	/**
	 * 防止重复添加
	 */
	@Override
	public void put(Long groupId, List<String> channelIdList){
		// An existing list is extended in place with the IDs it does not yet hold. The check uses
		// exact equals, so "A1" and "a1" can both be kept, and the stored list must be mutable.
		if (cache.containsKey(groupId)) {
			List<String> list = cache.get(groupId);
			for (String id : channelIdList) {
				if (!list.contains(id)) {
					list.add(id);
				}
			}
		}else{
			super.put(groupId, channelIdList);
		}
	}
	
	public void removeGroups(List<Long> groupIds) {
		if (groupIds == null) {
			return;
		}
		for (Long id : groupIds) {
			remove(id);
		}
	}
}
