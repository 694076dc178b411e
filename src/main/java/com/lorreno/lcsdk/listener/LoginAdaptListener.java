/*
 * Adapter from the login manager's ILoginListener to the public LCSDK_LoginListener. Each of the
 * three callbacks is passed on with its arguments unchanged.
 */
package com.lorreno.lcsdk.listener;

import com.lorreno.common.login.ILoginListener;
import com.lorreno.lcsdk.LCSDK_LoginListener;

/**
 * Passes the login manager's callbacks on to an LCSDK_LoginListener.
 */
public class LoginAdaptListener implements ILoginListener {

    /**
     * May be null; then every callback is dropped without error.
     */
    private LCSDK_LoginListener mListener;

    public LoginAdaptListener(LCSDK_LoginListener listener) {
        mListener = listener;
    }

    @Override
    public void onLoginResult(int sessionId, String errorMessage, int errorCode) {
        // The check runs on every callback, so a null listener given to the constructor never
        // throws here.
        if (mListener != null) {
            mListener.onLoginResult(sessionId, errorMessage, errorCode);
        }
    }

    @Override
    public void onNetSDKDisconnect(String sessionId) {
        if (mListener != null) {
            mListener.onNetSDKDisconnect(sessionId);
        }
    }

    @Override
    public void onP2PLogInfo(String info) {
        if (mListener != null) {
            mListener.onP2PLogInfo(info);
        }
    }
}
