/*
 * Keeps the in-memory list of alarm messages, told apart by numeric id. add drops null items and
 * any id already cached, so the first copy of an id stays. Each update method finds the first
 * cached entry with the id and changes it in place; an empty cache or an unknown id leaves
 * everything as it is.
 */
package com.mm.android.messagemodule.data;

import com.mm.android.mobilecommon.cache.BaseCache;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

import java.util.List;

public class AlarmMessageCache extends BaseCache<UniAlarmMessageInfo, UniAlarmMessageInfo> {

    public void updateQueryFlag(long id, int flag) {
        if (cacheList.size() != 0) {
            for (UniAlarmMessageInfo info : cacheList) {
                if (info.getId() == id) {
                    info.setQueryFlag(flag);
                    break;
                }
            }
        }
    }

    /**
     * Each id is looked up on its own and only its first match is marked read, so ids missing from
     * the cache or repeated in the list do no harm.
     */
    public void markReadByIds(List<Long> ids) {
        if (cacheList.size() != 0) {
            for (long id : ids) {
                for (UniAlarmMessageInfo info : cacheList) {
                    if (info.getId() == id) {
                        info.setReadType(UniMessageInfo.ReadType.Readed);
                        break;
                    }
                }
            }
        }
    }

    public void updateDetectById(long id, String detectState, String detectValue) {
        if (cacheList.size() != 0) {
            for (UniAlarmMessageInfo info : cacheList) {
                if (info.getId() == id) {
                    info.updateDetect(detectState, detectValue);
                    break;
                }
            }
        }
    }

    /**
     * An alarm already cached stays: it is the one copy that every page shows and that the
     * methods above change in place.
     */
    @Override
    public void add(UniAlarmMessageInfo item) {
        if (item != null && !exists(item, false)) {
            cacheList.add(item);
        }
    }

    /**
     * Matches by id alone; with isRemove set the matching entry is taken out of the cache, and the
     * method still returns true.
     */
    @Override
    public boolean exists(UniAlarmMessageInfo item, boolean isRemove) {
        for (UniAlarmMessageInfo info : getAll()) {
            if (info.getId()==(item.getId())) {
                if (isRemove) {
                    cacheList.remove(info);
                }
                return true;
            }
        }
        return false;
    }
}
