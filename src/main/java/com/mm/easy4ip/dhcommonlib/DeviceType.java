package com.mm.easy4ip.dhcommonlib;

/**
 * Device type codes stored in a device record. NVR is 1, the type the P2P login gives its own
 * default port.
 */
public class DeviceType {
    public static final int IPC = 0;
    public static final int NVR = 1;
    public static final int DOORBELL = 2;
    public static final int DOORBELL_WIRED = 3;
    public static final int CHIME = 4;
    public static final int TS = 5;
    public static final int ARC = 6;
}
