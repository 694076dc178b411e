package com.lorreno.lcsdk;

/**
 * Callbacks of the P2P login layer, set through LCSDK_Login.setListener.
 */
public interface LCSDK_LoginListener {

    void onLoginResult(int sessionId, String errorMessage, int errorCode);

    void onNetSDKDisconnect(String sessionId);

    void onP2PLogInfo(String info);
}
