// Stand-in for the motion detection config structure of the device SDK (the fields the app uses).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_MOTION_INFO implements Serializable {
    public boolean abDetectRegion;
    public int nMotionRow = 18;
    public int nMotionCol = 22;
    public byte[][] byRegion = new byte[32][32];
    public CFG_MOTION_WINDOW[] stuRegion = new CFG_MOTION_WINDOW[] {new CFG_MOTION_WINDOW()};

    public static class CFG_MOTION_WINDOW implements Serializable {
        public int nMotionRow = 18;
        public int nMotionCol = 22;
        public byte[][] byRegion = new byte[32][32];
    }
}
