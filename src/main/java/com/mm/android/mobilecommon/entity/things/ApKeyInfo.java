/*
 * Holds one accessory lock key: its id, display name and kind, the kind taken from the
 * DHDevice.KeyType enum rather than a local one, so it shares those constants with DHDevice.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * A key (password, card, fingerprint) of an accessory lock.
 */
public class ApKeyInfo extends DataInfo {

    private String keyId;
    private String name;
    private DHDevice.KeyType type;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DHDevice.KeyType getType() {
        return type;
    }

    public void setType(DHDevice.KeyType type) {
        this.type = type;
    }
}
