// Stand-in for the local storage (record to the device's disk) config structure of the device SDK.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_LOCAL_STORAGE_INFO implements Serializable {
    public boolean bEnable;
}
