/*
 * A list of channel latest-message entries in which addAll, clear and getLastMessage hold a shared
 * lock. The other methods find the first entry whose device id and child id both equal the given
 * ones, with case counting, and either remove it or set its unread count.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.ArrayList;
import java.util.Collection;

public class ChannelAlarmMessageFactory extends ArrayList<UniChannelLatestMessageInfo> {

	private static final long serialVersionUID = 1L;

	private final byte[] lock = new byte[0];

	@Override
	public boolean addAll(Collection<? extends UniChannelLatestMessageInfo> collection) {
		boolean ret;
		synchronized (lock) {
			ret = super.addAll(collection);
		}
		return ret;
	}

	@Override
	public void clear() {
		synchronized (lock) {
			super.clear();
		}
	}

	public UniChannelLatestMessageInfo getLastMessage() {
		synchronized (lock) {
			// On an empty list this asks for index -1 and throws IndexOutOfBoundsException, so
			// callers must check for entries first.
			return super.get(super.size() - 1);
		}
	}

	public void removeChannel(String deviceId, String channelId) {
		// 查询不为空，删除
		UniChannelLatestMessageInfo deleteDiagnosis = null;

		for (UniChannelLatestMessageInfo info : this) {
			if (info.getDeviceId().equals(deviceId) && info.getChildId().equals(channelId)) {
				deleteDiagnosis = info;
				break;
			}
		}

		if (deleteDiagnosis != null) {
			remove(deleteDiagnosis);
		}
	}

	/**
	 * Adds one to the matching entry's count, so 2 becomes 3; when nothing matches, nothing
	 * changes.
	 */
	public void updateUnreadCount(String deviceId, String channelId) {
		//查询相应diagnosis的unreadCount+1
		for (UniChannelLatestMessageInfo info:this) {
            if (info.getDeviceId().equals(deviceId) && info.getChildId().equals(channelId)) {
                info.setUnReadCount(info.getUnReadCount()+1);
                break;
            }
		}
      }

	public void clearUnreadCount(String deviceId, String channelId) {
		//查询相应diagnosis的unreadCount设置为0
		for (UniChannelLatestMessageInfo info : this) {
			if (info.getDeviceId().equals(deviceId) && info.getChildId().equals(channelId)) {
				info.setUnReadCount(0);
				break;
			}
		}
	}
}
