package com.mm.android.devicehomemodule.constract;

import com.mm.android.devicehomemodule.DeviceHomeResources;

/**
 * Names the two device list layouts, large and small, each pairing a numeric type code with an
 * icon dimension resource from DeviceHomeResources.
 */
public enum DeviceMode {

    /**
     * The type codes are 101 for large and 102 for small; getDeviceModeType returns them
     * unchanged.
     */
    LARGE_DEVICE(101, DeviceHomeResources.Dimen.home_icon_largemode), SMALL_DEVICE(102, DeviceHomeResources.Dimen.home_icon_smallmode);

    private final int type;
    private final int deviceDrawable;

    private DeviceMode(int type, int deviceDrawable) {
        this.type = type;
        this.deviceDrawable = deviceDrawable;
    }

    public final int getDeviceModeType() {
        return type;
    }

    public final int getDeviceModeDrawable() {
        return deviceDrawable;
    }
}
