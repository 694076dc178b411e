package com.mm.android.mobilecommon.eventbus.event;

/**
 * The network changed. networkType is the type name ("WIFI", "MOBILE"), networkName the Wi-Fi
 * name or the text to show.
 */
public class NetworkChangeEvent {

    public boolean connected;
    public String networkType;
    public String networkName;

    public NetworkChangeEvent(boolean connected, String networkType, String networkName) {
        this.connected = connected;
        this.networkType = networkType;
        this.networkName = networkName;
    }
}
