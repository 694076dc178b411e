// Stand-in for the extended search result structure of the device SDK.
package com.company.NetSDK;

import java.io.Serializable;

public class DEVICE_NET_INFO_EX2 implements Serializable {
    public DEVICE_NET_INFO_EX stuDevInfo = new DEVICE_NET_INFO_EX();
}
