// Stand-in for the callback interface of the native P2P login manager of the SDK library.
package com.lorreno.common.login;

public interface ILoginListener {

    void onLoginResult(int sessionId, String errorMessage, int errorCode);

    void onNetSDKDisconnect(String sessionId);

    void onP2PLogInfo(String info);
}
