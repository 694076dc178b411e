/*
 * Stores alarm messages in a LinkedHashMap from id to a holder wrapping the info, so iteration
 * follows the order in which ids were first put in. Writes and the list snapshot run under one
 * lock object. getAlarmMessageList builds a fresh list from the holders and keeps it in mList, and
 * del refreshes that snapshot after removing. Lookups by id and of the last entry throw
 * BusinessException 4003 when there is nothing to return.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class AlarmMessageFactory extends LinkedHashMap<Long, AlarmMessageHolder> {

    private static final long serialVersionUID = 1L;

    private final Object lock = new Object();

    private volatile ArrayList<UniAlarmMessageInfo> mList = new ArrayList<>();

    public ArrayList<UniAlarmMessageInfo> getAlarmMessageList() {
        ArrayList<UniAlarmMessageInfo> list = new ArrayList<>();
        synchronized (lock) {
            for (AlarmMessageHolder holder : values()) {
                list.add(holder.info);
            }
            mList = list;
        }

        return list;
    }

    /**
     * 根据id返回AlarmMessageInfo
     */
    public UniAlarmMessageInfo getAlarmMessageInfo(long id) throws BusinessException {
        if (!containsKey(id)) {
            throw new BusinessException(4003);
        }
        return (get(id)).info;
    }

    /**
     * 返回最后一个UniAlarmMessageInfo
     */
    public UniAlarmMessageInfo getLastAlarmMessageInfo() throws BusinessException {
        // In insertion order the last key is the most recently added new id, and re-adding an
        // existing id replaces its holder without moving it. Example: add ids 1, 2 and 3, then 1
        // again, and the last entry is still 3.
        Set<Long> keys = super.keySet();
        if (keys.isEmpty()) {
            throw new BusinessException(4003);
        }
        return getAlarmMessageInfo((Long) keys.toArray()[keys.size() - 1]);
    }


    public boolean add(UniAlarmMessageInfo info) {
        final AlarmMessageHolder holder = new AlarmMessageHolder();
        holder.info = info;
        synchronized (lock) {
            super.put(info.getId(), holder);
        }
        return true;
    }

    public boolean add(List<UniAlarmMessageInfo> infoList) {
        for (UniAlarmMessageInfo info : infoList) {
            add(info);
        }
        return true;
    }

    private void del(long id) {
        synchronized (lock) {
            super.remove(id);
        }
    }

    public boolean del(List<Long> ids) {
        for (long id : ids) {
            del(id);
        }
        getAlarmMessageList();
        return true;
    }

    /**
     * Returns false only for an unknown id; mark(List) ignores that result and always returns
     * true.
     */
    public boolean mark(long id) {
        synchronized (lock) {
            AlarmMessageHolder holder = super.get(id);
            if (holder == null) {
                return false;
            }
            holder.info.setReadType(UniMessageInfo.ReadType.Readed);
        }
        return true;
    }

    public boolean mark(List<Long> ids) {
        for (long id : ids) {
            mark(id);
        }
        return true;
    }

    public boolean markAll() {
        synchronized (lock) {
            for (AlarmMessageHolder holder : super.values()) {
                holder.info.setReadType(UniMessageInfo.ReadType.Readed);
            }
        }
        return true;
    }

    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
            // The snapshot is replaced too, so mList does not keep the cleared messages.
            mList = new ArrayList<>();
        }
    }
}
