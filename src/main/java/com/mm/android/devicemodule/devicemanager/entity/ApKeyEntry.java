package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * One key of an accessory door lock as a child row of the key list.
 */
public interface ApKeyEntry {
    String getName();

    String getKeyId();

    DHDevice.KeyType getType();

    /**
     * The text of the row.
     */
    String getTitle();
}
