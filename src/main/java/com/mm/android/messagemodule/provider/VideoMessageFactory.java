/*
 * Keeps video messages keyed by id in first-insertion order. The batch put, batch lookup, batch
 * remove, clear and list copy hold one private lock, and getLastMessage reads the newest entry
 * from that copy.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class VideoMessageFactory extends LinkedHashMap<Long, VideoMessageInfo> {

    private static final long serialVersionUID = 1L;

    private final Object lock = new Object();

    public List<VideoMessageInfo> getList() {
        synchronized (lock) {
            // Each call returns a new list in insertion order, so later changes to the map don't
            // alter it.
            return new ArrayList<>(values());
        }
    }

    public VideoMessageInfo getLastMessage() {
        List<VideoMessageInfo> list = getList();
        // The lock is already released here. An empty map gives index -1, which throws
        // IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    public boolean add(List<VideoMessageInfo> infoList) {
        synchronized (lock) {
            for (VideoMessageInfo info : infoList) {
                // An id that is already present gets its new value but keeps its old position.
                super.put(info.getId(), info);
            }
        }
        return true;
    }

    /**
     * 是否包含其中任一消息
     */
    public boolean containsKey(List<Long> ids) {
        synchronized (lock) {
            for (Long id : ids) {
                // Returns at the first match. An empty ids list gives false.
                if (super.containsKey(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void remove(List<Long> ids) {
        synchronized (lock) {
            for (Long id : ids) {
                super.remove(id);
            }
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
        }
    }
}
