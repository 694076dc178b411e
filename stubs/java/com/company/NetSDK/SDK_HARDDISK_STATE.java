// Stand-in for the hard disk list structure of the device SDK.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_HARDDISK_STATE implements Serializable {
    public int dwDiskNum;
    public NET_DEV_DISKSTATE[] stDisks = new NET_DEV_DISKSTATE[] {new NET_DEV_DISKSTATE()};
}
