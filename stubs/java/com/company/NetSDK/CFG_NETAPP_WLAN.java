// Stand-in for the WLAN config structure of the device SDK (the fields the app uses).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_NETAPP_WLAN implements Serializable {
    public CFG_WLAN_INFO[] stuWlanInfo = new CFG_WLAN_INFO[] {new CFG_WLAN_INFO()};

    public static class CFG_WLAN_INFO implements Serializable {
        public boolean bEnable;
        public byte[] szSSID = new byte[36];
        public byte[][] szKeys = new byte[4][32];
    }
}
