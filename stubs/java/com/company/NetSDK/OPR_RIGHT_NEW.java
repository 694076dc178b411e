// Stand-in for the operation right structure of the device SDK.
package com.company.NetSDK;

import java.io.Serializable;

public class OPR_RIGHT_NEW implements Serializable {
    public int dwID;
    public char[] name = new char[32];
}
