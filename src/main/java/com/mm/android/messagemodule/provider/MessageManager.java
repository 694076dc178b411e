/*
 * Single shared entry point for message data. It pairs two in-memory caches, one of channel latest
 * messages and one of alarm messages, each guarded by its own lock, with the stores reached
 * through LatestMessageManager, ApAlarmMessageManager and ChannelAlarmMessageManager. Alarm calls
 * pick the store by childType: the Ap ordinal goes to ApAlarmMessageManager and every other value
 * goes to ChannelAlarmMessageManager. Most writes update the cache under its lock and the store
 * outside it. The observe methods serve the cache first and turn to the store when the cache has
 * nothing.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.messagemodule.data.AlarmMessageCache;
import com.mm.android.messagemodule.data.ApAlarmMessageManager;
import com.mm.android.messagemodule.data.ChannelAlarmMessageManager;
import com.mm.android.messagemodule.data.ChannelMessageCache;
import com.mm.android.messagemodule.data.LatestMessageManager;
import com.mm.android.mobilecommon.cache.BaseCache;
import com.mm.android.mobilecommon.cache.ICache;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class MessageManager {

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile MessageManager instance = null;

    private final Object channelLock;
    private final Object alarmLock;

    private ICache channelCache;
    private ICache alarmCache;

    /**
     * The first check skips the lock once the instance exists; the second, inside the lock, makes
     * two threads racing on first use still create only one.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    private MessageManager() {
        channelLock = new Object();
        alarmLock = new Object();
        channelCache = new ChannelMessageCache();
        alarmCache = new AlarmMessageCache();
    }

    /**
     * Resets the three stores only; the channel and alarm caches keep their entries until
     * clearChannelMessages or clearAlarmMessages runs.
     */
    public void clearAll() {
        LatestMessageManager.getInstance().reset();
        ApAlarmMessageManager.getInstance().reset();
        ChannelAlarmMessageManager.getInstance().reset();
    }

    /**
     * 查询消息列表
     */
    public Observable<List<UniChannelLatestMessageInfo>> observeChannelMessages() {
        // first() keeps whichever list arrives first, and concat reaches the store only after the
        // cache's observable completes without one. ChannelMessageCache.query also prunes entries
        // for devices that are gone before building its observable.
        synchronized (channelLock) {
            //拼接内存和缓存数据
            return Observable.concat(channelCache.query(), LatestMessageManager.getInstance().query()).first();
        }
    }

    /**
     * 保存消息信息
     */
    public void saveChannelMessages(List<UniChannelLatestMessageInfo> list) {
        synchronized (channelLock) {
            channelCache.addAll(list);
        }
        LatestMessageManager.getInstance().addAll(list);
    }

    /**
     * 查询消息
     */
    public List<UniChannelLatestMessageInfo> getChannelMessages(boolean sort, boolean valid) {
        synchronized (channelLock) {
            List<UniChannelLatestMessageInfo> ff = ((BaseCache) channelCache).getAll();
            //移除不合法消息数据
            if (valid) {
                // Uses the same device test as ChannelMessageCache.query: an entry whose uuid the
                // device helper does not report is dropped.
                List<UniChannelLatestMessageInfo> removeList = new ArrayList<>();
                for (UniChannelLatestMessageInfo info : ff) {
                    if (!ProviderLocator.getDeviceModuleHelperProvider().hasDevice(info.getUuid())) {
                        removeList.add(info);
                    }
                }
                ff.removeAll(removeList);
            }
            if (sort) {
                Collections.sort(ff, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        //By Time desc
                        return compareByTime((UniChannelLatestMessageInfo) lhs, (UniChannelLatestMessageInfo) rhs);
                    }

                    // Comparing rhs to lhs gives descending time, so times 100 and 200 sort as
                    // 200, then 100.
                    public int compareByTime(UniChannelLatestMessageInfo lhs, UniChannelLatestMessageInfo rhs) {
                        Long lhsId = lhs.getTime();
                        return Long.valueOf(rhs.getTime()).compareTo(lhsId);
                    }
                });
            }
            return ff;
        }
    }

    public List<UniAlarmMessageInfo> getAlarmMessages(boolean sort) {
        synchronized (alarmLock) {
            List<UniAlarmMessageInfo> ff = ((BaseCache) alarmCache).getAll();
            if (sort) {
                Collections.sort(ff, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        //By Time desc
                        return compareByTime((UniAlarmMessageInfo) lhs, (UniAlarmMessageInfo) rhs);
                    }

                    public int compareByTime(UniAlarmMessageInfo lhs, UniAlarmMessageInfo rhs) {
                        Long lhsId = lhs.getTime();
                        return Long.valueOf(rhs.getTime()).compareTo(lhsId);
                    }
                });
            }
            return ff;
        }
    }

    public void clearAlarmMessages() {
        synchronized (alarmLock) {
            alarmCache.clear();
        }
    }

    /**
     * With clearDB the store is emptied first; without it only the in-memory entries go and the
     * store keeps its copy.
     */
    public void clearChannelMessages(boolean clearDB) {
        if (clearDB) {
            LatestMessageManager.getInstance().deleteAll();
        }
        synchronized (channelLock) {
            channelCache.clear();
        }
    }

    /**
     * The store is written before the cache, and the cache part runs under channelLock.
     */
    public void addChannelMessage(final UniChannelLatestMessageInfo info) {
        LatestMessageManager.getInstance().save(info);
        synchronized (channelLock) {
            ((ChannelMessageCache) channelCache).add(info);
        }
    }

    /**
     * Removes the uuid from the store first, then its first match from the cache.
     */
    public void removeChannelMessage(final String uuid) {
        LatestMessageManager.getInstance().delete(uuid);
        synchronized (channelLock) {
            ((ChannelMessageCache) channelCache).removeByUuid(uuid);
        }
    }

    public void clearChannelUnread(final String uuid) {
        LatestMessageManager.getInstance().clearUnread(uuid);
        synchronized (channelLock) {
            ((ChannelMessageCache) channelCache).clearUnreadByUuid(uuid);
        }
    }

    /**
     * The cache decides the stored value: -1 becomes the cached count plus one, so 3 becomes 4,
     * and that number is written to the store. For a uuid not in the cache, the raw unreadCount
     * goes to the store, -1 included.
     */
    public void updateChannelUnread(final String uuid, final int unreadCount) {
        int unread = 0;
        synchronized (channelLock) {
            unread = ((ChannelMessageCache) channelCache).updateUnreadCount(uuid, unreadCount);
        }
        LatestMessageManager.getInstance().updateUnread(uuid, unread);
    }

    /**
     * 通道新增一条告警：未读数加一
     */
    public void updateChannelAlarmState(int childType, String deviceId, String childId) {
        // The uuid is built as deviceId$childId$childType, so device A, child 2 and type 0 give
        // A$2$0. The -1 asks for that count to rise by one.
        updateChannelUnread(deviceId + "$" + childId + "$" + childType, -1);
    }

    /**
     * 刷新加载告警数据
     */
    public void saveMessages(int childType, List<UniAlarmMessageInfo> ffs) {
        boolean isUpdated = false;
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            isUpdated = ApAlarmMessageManager.getInstance().saveAlarmMessages(ffs);
        } else {
            isUpdated = ChannelAlarmMessageManager.getInstance().saveAlarmMessages(ffs);
        }
        // When the save reports false, the cache is filled instead with the store's result for the
        // span from the last element's time to the first element's. Because get(0) is called, ffs
        // must then be non-empty.
        if (!isUpdated) {
            //从本地数据库查找数据保存到内存
            UniAlarmMessageInfo latest = ffs.get(0);
            UniAlarmMessageInfo earlist = ffs.get(ffs.size() - 1);
            ffs = queryNewestSegment(childType, earlist.getDeviceId(), earlist.getChildId(), earlist.getTimeStr(), latest.getTimeStr());
        }
        synchronized (alarmLock) {
            ((AlarmMessageCache) alarmCache).addAll(ffs);
        }
    }
    
    /**
     * 优先内存，没有默认数据库
     */
    public Observable<List<UniAlarmMessageInfo>> observeAlarmMessages(final int childType, final String deviceId, final String channelId, final String beginTime, final String endTime) {
        // Emits the list loaded from the store chosen by childType without calling onCompleted;
        // first() below ends the chain after that one item.
        Observable dbOb = Observable.create(new Observable.OnSubscribe<List<UniAlarmMessageInfo>>() {
            @Override
            public void call(Subscriber<? super List<UniAlarmMessageInfo>> subscriber) {
                if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
                    subscriber.onNext(ApAlarmMessageManager.getInstance().loadMessages(deviceId, channelId, beginTime, endTime));
                } else {
                    subscriber.onNext(ChannelAlarmMessageManager.getInstance().loadMessages(deviceId, channelId, beginTime, endTime));
                }
            }
        });
        Observable memoryOb = Observable.create(new Observable.OnSubscribe<List<UniAlarmMessageInfo>>() {
            @Override
            public void call(Subscriber<? super List<UniAlarmMessageInfo>> subscriber) {
                // The memory result is the whole alarm cache sorted newest first, not filtered by
                // the device, channel or time arguments.
                List<UniAlarmMessageInfo> result = MessageManager.this.getAlarmMessages(true);
                if (result.size() != 0) { //memory
                    subscriber.onNext(result);
                }else{
                    // Completing without an item is what lets concat move on to dbOb.
                    subscriber.onCompleted();
                }
            }
        });
        // dbOb is subscribed only after memoryOb completes, and first() keeps the first list, so a
        // non-empty cache means the store is never read here.
        return Observable.concat(memoryOb,dbOb).first();
    }
    
    public List<UniAlarmMessageInfo> loadAlarmMessages(int childType, String deviceId, String channelId, String beginTime, String endTime) {
        List<UniAlarmMessageInfo> result;
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            result = ApAlarmMessageManager.getInstance().loadMessages(deviceId, channelId, beginTime, endTime);
        } else {
            result = ChannelAlarmMessageManager.getInstance().loadMessages(deviceId, channelId, beginTime, endTime);
        }

        return result;
    }

    public List<UniAlarmMessageInfo> queryNewestSegment(int childType, String deviceId, String channelId, String beginTime, String endTime) {
        List<UniAlarmMessageInfo> result;
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            result = ApAlarmMessageManager.getInstance().queryMessages(deviceId, channelId, beginTime, endTime);
        } else {
            result = ChannelAlarmMessageManager.getInstance().queryMessages(deviceId, channelId, beginTime, endTime);
        }

        return result;
    }

    public UniAlarmMessageInfo queryLatestMessage(int childType, String deviceId, String channelId, String beginTime, String endTime) {
        UniAlarmMessageInfo result;
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            result = ApAlarmMessageManager.getInstance().queryMessage(deviceId, channelId, beginTime, endTime);
        } else {
            result = ChannelAlarmMessageManager.getInstance().queryMessage(deviceId, channelId, beginTime, endTime);
        }

        return result;
    }

    /**
     * Updates the cache under its lock first, then the store picked by childType; an id absent
     * from the cache changes only the store.
     */
    public void updateQueryFlag(int childType, long id, int flag) {
        synchronized (alarmLock) {
            ((AlarmMessageCache) alarmCache).updateQueryFlag(id, flag);
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            ApAlarmMessageManager.getInstance().updateQueryFlag(id, flag);
        } else {
            ChannelAlarmMessageManager.getInstance().updateQueryFlag(id, flag);
        }
    }

    public void markAlarmMessagesRead(int childType, List<Long> ids) {
        synchronized (alarmLock) {
            ((AlarmMessageCache) alarmCache).markReadByIds(ids);
        }

        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            ApAlarmMessageManager.getInstance().markRead(ids);
        } else {
            ChannelAlarmMessageManager.getInstance().markRead(ids);
        }
    }

    /**
     * Reads straight from the store and does not look at the alarm cache.
     */
    public UniAlarmMessageInfo getMessage(int childType, long id) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            return ApAlarmMessageManager.getInstance().getMessage(id);
        } else {
            return ChannelAlarmMessageManager.getInstance().getMessage(id);
        }
    }

    /**
     * The listed messages leave the cache under its lock, then the matching store deletes them.
     */
    public void deleteMessages(int childType, List<UniAlarmMessageInfo> infoList) {
        synchronized (alarmLock) {
            ((AlarmMessageCache) alarmCache).removeAll(infoList);
        }

        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            ApAlarmMessageManager.getInstance().delete(infoList);
        } else {
            ChannelAlarmMessageManager.getInstance().delete(infoList);
        }
    }

    /**
     * 是否存在channel消息
     */
    public boolean hasAlarmMessages(int childType, String deviceId, String channelId) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            return ApAlarmMessageManager.getInstance().hasMessages(deviceId, channelId);
        } else {
            return ChannelAlarmMessageManager.getInstance().hasMessages(deviceId, channelId);
        }
    }

    /**
     * 是否存在channel的某条消息
     */
    public boolean hasAlarmMessage(int childType, String uuid) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            return ApAlarmMessageManager.getInstance().hasMessage(uuid);
        } else {
            return ChannelAlarmMessageManager.getInstance().hasMessage(uuid);
        }
    }

    /**
     * The whole alarm cache is cleared, not just the start to end span, before the store deletes
     * that span.
     */
    public void deleteMessagesInRange(int childType, String deviceId, String channelId, String start, String end) {
        synchronized (alarmLock) {
            alarmCache.clear();
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            ApAlarmMessageManager.getInstance().deleteMessages(deviceId, channelId, start, end);
        } else {
            ChannelAlarmMessageManager.getInstance().deleteMessages(deviceId, channelId, start, end);
        }
    }

    public void replaceAlarmMessages(List<UniAlarmMessageInfo> list) {
        clearAlarmMessages();
        synchronized (alarmLock) {
            ((AlarmMessageCache) alarmCache).addAll(list);
        }
    }

    /**
     * 从数据库加载告警消息并替换内存缓存
     */
    public List<UniAlarmMessageInfo> queryLocalMessages(int childType, String deviceId, String channelId, String beginTime, String endTime) {
        List<UniAlarmMessageInfo> result = loadAlarmMessages(childType, deviceId, channelId, beginTime, endTime);
        // getInstance() returns this same object, so the cache replaced here is this manager's own
        // alarm cache.
        getInstance().replaceAlarmMessages(result);//缓存， 覆盖其它
        return result;
    }

    /**
     * Only ChannelAlarmMessageManager is updated, whatever the message's type, and the alarm cache
     * is left unchanged.
     */
    public void updateAlarmMessage(long id, UniAlarmMessageInfo info) {
        synchronized (alarmLock) {
            ChannelAlarmMessageManager.getInstance().update(id, info);
        }
    }

    public void updateAlarmDetect(long id, String status, String url) {
        synchronized (alarmLock) {
            //update cache
            ((AlarmMessageCache) alarmCache).updateDetectById(id, status, url);
        }
        // The detect values go to the cache and to ChannelAlarmMessageManager only; this method
        // does not choose a store by type.
        ChannelAlarmMessageManager.getInstance().updateDetect(id, status, url);
    }
}
