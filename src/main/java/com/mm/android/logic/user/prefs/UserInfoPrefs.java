/*
 * Keeps the user's cached profile in one private SharedPreferences file held statically.
 * clearUserInfo removes six profile keys in a single commit, and hasNoImageUrl checks whether the
 * image URL key is absent.
 */
package com.mm.android.logic.user.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoPrefs {
    private static SharedPreferences sPreferences;

    /**
     * Must be called before the other methods, which use sPreferences directly.
     */
    public static void init(Context context, String prefsName) {
        sPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void clearUserInfo() {
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.remove("nickName");
        editor.remove("country");
        editor.remove("newImageMD5");
        editor.remove("oldImageMD5");
        editor.remove("imageUrl");
        editor.remove("preCountry");
        // commit writes synchronously on the calling thread; keys other than these six stay in the
        // file.
        editor.commit();
    }

    public static boolean hasNoImageUrl() {
        // True only when the key is absent; a stored empty string still counts as present.
        return !sPreferences.contains("imageUrl");
    }
}
