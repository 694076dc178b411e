// Stand-in for the interface through which the native P2P login manager of the SDK library asks
// the app to log in to a device.
package com.lorreno.common.login;

public interface INetsdkLogin {

    long netSDKLogin(String loginInfo);
}
