// Stand-in for the video input options structure of the device SDK (the fields the app uses).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_VIDEO_IN_OPTIONS implements Serializable {
    public boolean bFlip;
}
