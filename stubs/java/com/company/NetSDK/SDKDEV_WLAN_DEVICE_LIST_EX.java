// Stand-in for the WLAN scan result structure of the device SDK.
package com.company.NetSDK;

import java.io.Serializable;

public class SDKDEV_WLAN_DEVICE_LIST_EX implements Serializable {
    public byte bWlanDevCount;
    public SDKDEV_WLAN_DEVICE[] lstWlanDev = new SDKDEV_WLAN_DEVICE[0];

    public static class SDKDEV_WLAN_DEVICE implements Serializable {
        public byte[] szSSID = new byte[36];
        public int nRSSIQuality;
        public byte byAuthMode;
        public byte byEncrAlgr;
    }
}
