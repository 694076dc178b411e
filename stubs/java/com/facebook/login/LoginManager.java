// Stand-in for the Facebook login SDK. There is no Facebook sign-in: a login succeeds with the
// token a test or caller has set through AccessToken.setCurrentAccessToken, and reports cancel
// when none is set. The outcome goes to the registered callbacks on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public synchronized void unregisterCallback(CallbackManager callbackManager) {
        callbacks.remove(callbackManager);
    }

    public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
        final List<FacebookCallback<LoginResult>> targets;
        synchronized (this) {
            targets = new ArrayList<>(callbacks.values());
        }
        final AccessToken token = AccessToken.getCurrentAccessToken();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (FacebookCallback<LoginResult> callback : targets) {
                    if (token == null) {
                        callback.onCancel();
                    } else {
                        callback.onSuccess(new LoginResult(token, new HashSet<>(permissions), new HashSet<String>()));
                    }
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
