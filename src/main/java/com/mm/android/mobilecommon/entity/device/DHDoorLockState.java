package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

/**
 * Lock state of a door lock device: the locked object (door, lock) and its state. Stored
 * serialized in the DHDevice table, so it must stay Serializable.
 */
public class DHDoorLockState implements Serializable {

    public String objectType;
    public String state;
}
