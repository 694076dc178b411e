package com.lorreno.lcsdk.listener;

import com.lorreno.common.login.INetsdkLogin;
import com.lorreno.lcsdk.LCSDK_NetsdkLogin;

/**
 * Lets the login manager log in to devices through an LCSDK_NetsdkLogin.
 */
public class NetsdkLoginAdapt implements INetsdkLogin {

    private LCSDK_NetsdkLogin mNetsdkLogin;

    public NetsdkLoginAdapt(LCSDK_NetsdkLogin netsdkLogin) {
        mNetsdkLogin = netsdkLogin;
    }

    @Override
    public long netSDKLogin(String loginInfo) {
        return mNetsdkLogin == null ? 0 : mNetsdkLogin.netSDKLogin(loginInfo);
    }
}
