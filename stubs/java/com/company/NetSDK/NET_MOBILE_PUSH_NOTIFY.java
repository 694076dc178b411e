// Stand-in for the mobile push subscription structure of the device SDK (the fields the app uses).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_MOBILE_PUSH_NOTIFY implements Serializable {
    public int emServerType;
    public int nPeriodOfValidity;
    public byte[] szRegisterID = new byte[256];
    public byte[] szAuthServerAddr = new byte[256];
    public int nAuthServerPort;
    public byte[] szPushServerAddr = new byte[256];
    public int nPushServerPort;
    public NET_ADDRESS stuPushServerMain = new NET_ADDRESS();
    public NET_ADDRESS stuPushRedirectServer = new NET_ADDRESS();
    public byte[] szDevName = new byte[64];
    public byte[] szDevID = new byte[64];
    public byte[] szUser = new byte[64];
    public byte[] szPassword = new byte[64];
    public boolean bUserEx;
    public byte[] szUserEx = new byte[256];
    public int nSubScribeMax;
    public NET_SUBSCRIBE[] pstuSubscribes;

    public NET_MOBILE_PUSH_NOTIFY(int subscribeMax) {
        nSubScribeMax = subscribeMax;
        pstuSubscribes = new NET_SUBSCRIBE[subscribeMax];
        for (int i = 0; i < subscribeMax; i++) {
            pstuSubscribes[i] = new NET_SUBSCRIBE();
        }
    }

    public static class NET_ADDRESS implements Serializable {
        public byte[] szAddress = new byte[256];
        public int nPort;
    }

    public static class NET_SUBSCRIBE implements Serializable {
        public int nCode;
        public int emSubCode;
        public int nChnNum;
        public int[] nIndexs = new int[64];
    }
}
