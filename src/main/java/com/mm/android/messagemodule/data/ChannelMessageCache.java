/*
 * Holds the in-memory latest-message entry for each channel, keyed by a uuid that is compared
 * without regard to case. exists merges an incoming entry with the cached one, and query first
 * drops entries whose uuid the device helper no longer reports. The remaining methods find the
 * first entry with the uuid and either remove it or rewrite its unread count.
 */
package com.mm.android.messagemodule.data;

import android.text.TextUtils;

import com.mm.android.mobilecommon.cache.BaseCache;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ChannelMessageCache extends BaseCache<UniChannelLatestMessageInfo, UniChannelLatestMessageInfo> {

    // 按uuid判断是否已缓存；isRemove时移除旧数据，并把旧的未读数和缩略图带到新数据上
    @Override
    public boolean exists(UniChannelLatestMessageInfo item, boolean isRemove) {
        for (UniChannelLatestMessageInfo info : getAll()) {
            if (info.getUuid().equalsIgnoreCase(item.getUuid())) {
                if (isRemove) {
                    // Example: a cached count of 5 and an incoming 2 give the new entry 5, while
                    // an incoming 7 is kept as 7.
                    if (info.getUnReadCount() != 0 && info.getUnReadCount() > item.getUnReadCount()) {
                        //update unread count
                        item.setUnReadCount(info.getUnReadCount());
                    }
                    if(TextUtils.isEmpty(item.getThumbUrl())) {
                        item.setThumbUrl(info.getThumbUrl());
                    }
                    cacheList.remove(info);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public Observable query() {
        // Stale entries are collected first and removed after the loop, so the list is not changed
        // while the for-each loop walks it.
        List<UniChannelLatestMessageInfo> removeList = new ArrayList<>();
        for (UniChannelLatestMessageInfo info : cacheList) {
            if (!ProviderLocator.getDeviceModuleHelperProvider().hasDevice(info.getUuid())) {
                removeList.add(info);
            }
        }
        cacheList.removeAll(removeList);
        return super.query();
    }

    public void removeByUuid(String uuid) {
        for (UniChannelLatestMessageInfo info : getAll()) {
            if (info.getUuid().equalsIgnoreCase(uuid)) {
                cacheList.remove(info);
                break;
            }
        }
    }


    public void clearUnreadByUuid(String uuid) {
        for (UniChannelLatestMessageInfo info : getAll()) {
            if (info.getUuid().equalsIgnoreCase(uuid)) {
                info.setUnReadCount(0);
                break;
            }
        }
    }

    /**
     * An unreadCount of -1 means add one to the cached count, so a cached 3 becomes 4 and 4 is
     * returned. Any other value is stored as given. If no entry has the uuid, nothing changes and
     * unreadCount itself is returned, -1 included.
     */
    public int updateUnreadCount(String uuid, int unreadCount) {
        for (UniChannelLatestMessageInfo info : getAll()) {
            if (info.getUuid().equalsIgnoreCase(uuid)) {
                int unread = unreadCount;
                if (unreadCount == -1) {
                    unread = info.getUnReadCount() + 1;
                }
                info.setUnReadCount(unread);
                return unread;
            }
        }
        return unreadCount;
    }
}
