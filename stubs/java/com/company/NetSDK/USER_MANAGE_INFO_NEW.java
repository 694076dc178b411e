// Stand-in for the user management structure of the device SDK: the users and the rights.
package com.company.NetSDK;

import java.io.Serializable;

public class USER_MANAGE_INFO_NEW implements Serializable {
    public USER_INFO_NEW[] userList = new USER_INFO_NEW[0];
    public OPR_RIGHT_NEW[] rightList = new OPR_RIGHT_NEW[0];

    public static class USER_INFO_NEW implements Serializable {
        public char[] name = new char[128];
        public int[] rights = new int[0];
    }
}
