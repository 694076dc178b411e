// Stand-in for the output structure of the device SDK's account initialization.
package com.company.NetSDK;

public class NET_OUT_INIT_DEVICE_ACCOUNT {
}
