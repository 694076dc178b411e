// Stand-in for the device structure that a LAN search of the device SDK reports.
package com.company.NetSDK;

import java.io.Serializable;

public class DEVICE_NET_INFO_EX implements Serializable {
    public int iIPVersion = 4;
    public byte[] szIP = new byte[64];
    public int nPort;
    public byte[] szMac = new byte[40];
    public byte[] szSerialNo = new byte[48];
    public byte[] szDeviceID = new byte[128];
    public byte[] szDetailType = new byte[32];
    public byte[] szUserName = new byte[64];
    public byte[] szPassWord = new byte[64];
    /** bit 0: not initialized; bits 6-7: 2 when the password can be reset. */
    public byte byInitStatus;
    public byte byPwdResetWay;
}
