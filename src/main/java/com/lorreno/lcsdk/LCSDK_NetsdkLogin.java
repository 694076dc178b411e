package com.lorreno.lcsdk;

/**
 * Logs in to a device for the P2P layer; loginInfo is one device entry in the form addDevices
 * takes. Returns the NetSDK handle, 0 on failure.
 */
public interface LCSDK_NetsdkLogin {

    long netSDKLogin(String loginInfo);
}
