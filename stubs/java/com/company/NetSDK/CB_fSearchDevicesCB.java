// Stand-in for the LAN search callback of the device SDK.
package com.company.NetSDK;

public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX deviceInfo);
}
