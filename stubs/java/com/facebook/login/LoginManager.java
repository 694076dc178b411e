// Stand-in for the Facebook login SDK. A login succeeds at once, on the main looper, with the token
// a test or caller has set through AccessToken.setCurrentAccessToken; with none set it opens the
// sign-in page (SIGN_IN_ACTION, for a result), whose result reaches the callback through
// CallbackManager.onActivityResult: RESULT_OK with the user's EXTRA_TOKEN and EXTRA_USER_ID signs
// that user in, any other result reports cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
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
import java.util.Set;

public class LoginManager {

    public static final String SIGN_IN_ACTION = "com.facebook.login.SIGN_IN";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    private static final int REQUEST_CODE = 0xface;

    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Set<String> asked = new HashSet<>();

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
        if (token == null) {
            asked = new HashSet<>(permissions);
            activity.startActivityForResult(new Intent(SIGN_IN_ACTION), REQUEST_CODE);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (FacebookCallback<LoginResult> callback : targets) {
                    callback.onSuccess(new LoginResult(token, new HashSet<>(permissions), new HashSet<String>()));
                }
            }
        });
    }

    /** The sign-in page's result for the callback registered with callbackManager; false for other results. */
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback;
        synchronized (this) {
            callback = callbacks.get(callbackManager);
        }
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), null, data.getStringExtra(EXTRA_USER_ID));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token, asked, new HashSet<String>()));
        } else {
            callback.onCancel();
        }
        return true;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
