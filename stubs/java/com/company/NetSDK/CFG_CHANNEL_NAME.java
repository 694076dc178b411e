// Stand-in for the channel title config structure of the device SDK.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_CHANNEL_NAME implements Serializable {
    public byte[] szName = new byte[128];
}
