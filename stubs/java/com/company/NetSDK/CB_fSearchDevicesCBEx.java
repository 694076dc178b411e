// Stand-in for the extended LAN search callback of the device SDK.
package com.company.NetSDK;

public interface CB_fSearchDevicesCBEx {
    void invoke(long searchHandle, DEVICE_NET_INFO_EX2 deviceInfo);
}
