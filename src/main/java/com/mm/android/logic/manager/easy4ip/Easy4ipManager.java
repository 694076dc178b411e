package com.mm.android.logic.manager.easy4ip;

import android.content.Context;

import com.mm.android.logic.support.AppPreferences;
import com.mm.android.logic.support.FilePaths;
import com.mm.android.logic.support.SettingsPrefs;
import com.mm.android.logic.user.prefs.UserInfoPrefs;
import com.mm.android.router.ProviderLocator;

/**
 * Sets up the per-account storage of the signed-in user: preferences and media folders.
 */
public class Easy4ipManager {

    private static volatile Easy4ipManager instance;

    public static Easy4ipManager getInstance() {
        if (instance == null) {
            synchronized (Easy4ipManager.class) {
                if (instance == null) {
                    instance = new Easy4ipManager();
                }
            }
        }
        return instance;
    }

    private Easy4ipManager() {
    }

    /**
     * Runs on the main page once a user is signed in, whether the session is new or is restored
     * by the auto login that follows.
     */
    public void initAfterLogin(Context context, boolean restoreSession) {
        String userName = ProviderLocator.getAccountProvider().getUserName();
        AppPreferences.initPrefs(context);
        SettingsPrefs.initPrefs(userName, context);
        FilePaths.initDirectories(userName);
        saveUserCredentials(context, String.valueOf(ProviderLocator.getAccountProvider().getUserId()));
    }

    /**
     * Opens the user-info preferences of the given account. A push can start the process before
     * the main page, so the notifiers call this too.
     */
    public void saveUserCredentials(Context context, String userId) {
        UserInfoPrefs.init(context, userId);
    }
}
