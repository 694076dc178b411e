// Stand-in for the disk state structure of the device SDK; sizes in MB.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DEV_DISKSTATE implements Serializable {
    public int dwVolume;
    public int dwFreeSpace;
    public int dwStatus;
}
