/*
 * Reports whether a code is in a fixed set of five values. Any other code, including zero, returns
 * false.
 */
package com.mm.android.mobilecommon.p2pDevice;

public class P2pDeviceHelper {
    public static boolean isKnownErrorCode(int code){
        boolean result = false;
        switch (code){
            case 217:
            case 201:
            case -2147483548:
            case -2147483498:
            case -2147483531:
                result = true;
                break;
        }
        return result;
    }
}
