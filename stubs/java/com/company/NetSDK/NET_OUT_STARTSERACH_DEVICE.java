// Stand-in for the output structure of the device SDK's LAN search.
package com.company.NetSDK;

public class NET_OUT_STARTSERACH_DEVICE {
}
