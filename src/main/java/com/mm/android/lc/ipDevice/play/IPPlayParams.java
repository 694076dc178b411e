/*
 * Serializable holder of a login handle, credentials, device network info, channel number and two
 * PTZ flags, both of which start as true.
 */
package com.mm.android.lc.ipDevice.play;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

import java.io.Serializable;

public class IPPlayParams implements Serializable {
    public String password;
    public int channelNum;
    public boolean supportPtz = true;
    public boolean hasPtzRight = true;
    public DEVICE_NET_INFO_EX ex;
    public long loginSuccessHandle;
    public String username;
}
