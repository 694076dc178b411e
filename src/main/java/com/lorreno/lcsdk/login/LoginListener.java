/*
 * Process-wide fan-out of login callbacks. getInstance lazily creates one instance with
 * double-checked locking. Observers go into a copy-on-write list, and each callback visits them in
 * the order they were added.
 */
package com.lorreno.lcsdk.login;

import com.lorreno.common.login.ILoginListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one listener the login manager reports to; it passes every callback on to the observers
 * added through LCSDK_Login.setListener.
 */
public class LoginListener implements ILoginListener {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile LoginListener sInstance;

    /**
     * Copy-on-write lets callbacks iterate while observers are added from another thread. The same
     * observer added twice is called twice.
     */
    private final List<ILoginListener> observers = new CopyOnWriteArrayList<ILoginListener>();

    public static LoginListener getInstance() {
        if (sInstance == null) {
            synchronized (LoginListener.class) {
                if (sInstance == null) {
                    sInstance = new LoginListener();
                }
            }
        }
        return sInstance;
    }

    /**
     * The next getInstance starts with no observers.
     */
    public static void clearInstance() {
        // Only the static reference is dropped; code that still holds the old instance keeps
        // dispatching to its observers.
        sInstance = null;
    }

    public void addObserver(ILoginListener observer) {
        observers.add(observer);
    }

    @Override
    public void onLoginResult(int sessionId, String errorMessage, int errorCode) {
        // Iterates a snapshot, so an observer added during dispatch misses this callback.
        for (ILoginListener observer : observers) {
            observer.onLoginResult(sessionId, errorMessage, errorCode);
        }
    }

    @Override
    public void onNetSDKDisconnect(String sessionId) {
        for (ILoginListener observer : observers) {
            observer.onNetSDKDisconnect(sessionId);
        }
    }

    @Override
    public void onP2PLogInfo(String info) {
        for (ILoginListener observer : observers) {
            observer.onP2PLogInfo(info);
        }
    }
}
