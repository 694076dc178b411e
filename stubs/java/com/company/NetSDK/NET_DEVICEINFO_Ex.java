// Stand-in for the login result structure of the device SDK.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DEVICEINFO_Ex implements Serializable {
    public byte[] sSerialNumber = new byte[48];
    public int nChanNum;
}
