/*
 * Adapts an ApKeyInfo to the ApKeyEntry interface. When no info was supplied, it returns empty
 * strings and the password key type, so callers never need a null check.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;

public class ApKeyItem implements ApKeyEntry {
    private ApKeyInfo keyInfo;

    public ApKeyItem(ApKeyInfo keyInfo) {
        this.keyInfo = keyInfo;
    }

    @Override
    public String getName() {
        if (keyInfo == null) return "";
        return keyInfo.getName();
    }

    @Override
    public String getKeyId() {
        if (keyInfo == null) return "";
        return keyInfo.getKeyId();
    }

    @Override
    public DHDevice.KeyType getType() {
        if (keyInfo == null) return DHDevice.KeyType.password;
        return keyInfo.getType();
    }

    /**
     * The title and the name are the same value.
     */
    @Override
    public String getTitle() {
        return getName();
    }
}
