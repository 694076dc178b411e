/*
 * Holds one process-wide list of GroupDeviceLite entries, created lazily with double-checked
 * locking on a volatile field so every caller gets the same instance.
 */
package com.mm.android.devicehomemodule.p_group.cache;

import com.mm.android.devicehomemodule.p_group.entity.GroupDeviceLite;

import java.util.ArrayList;

public class GroupDeviceCache {
    private static volatile GroupDeviceCache instance;

    public static GroupDeviceCache getInstance() {
        if (instance == null) {
            synchronized (GroupDeviceCache.class) {
                if (instance == null) {
                    instance = new GroupDeviceCache();
                }
            }
        }
        return instance;
    }
    private ArrayList<GroupDeviceLite> groupDevices = new ArrayList<>();

    public ArrayList<GroupDeviceLite> getGroupDevices() {
        // Returns the live list, so callers change the cache by mutating it; setGroupDevices
        // replaces the reference instead.
        return groupDevices;
    }

    public void setGroupDevices(ArrayList<GroupDeviceLite> groupDevices) {
        this.groupDevices = groupDevices;
    }
}
