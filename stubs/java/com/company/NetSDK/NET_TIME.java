// Stand-in for the time structure of the device SDK.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_TIME implements Serializable {
    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;
}
