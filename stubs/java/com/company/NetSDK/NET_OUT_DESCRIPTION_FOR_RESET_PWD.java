// Stand-in for the password reset description structure of the device SDK.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_DESCRIPTION_FOR_RESET_PWD implements Serializable {
    public byte[] szCellPhone = new byte[32];
    public byte[] pQrCode = new byte[512];
}
