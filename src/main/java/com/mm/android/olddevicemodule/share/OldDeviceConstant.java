package com.mm.android.olddevicemodule.share;

/**
 * Constants shared by the old-device settings screens.
 */
public class OldDeviceConstant {

    /**
     * Kinds of pop-up the settings screens show; DevCodePop shows the device code.
     */
    public enum PopWindowType {
        DevCodePop
    }
}
