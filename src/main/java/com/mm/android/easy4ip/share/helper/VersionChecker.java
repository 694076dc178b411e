/*
 * Decides from the installed version name and the server's version info whether to offer or force
 * an upgrade. The constructor captures the installed name and the server's latest version, base
 * version and force flag. shouldShowUpgrade first checks for a newer latest version. When
 * prompting after login, it shows at once if forced, and otherwise only when the stored login
 * count is a multiple of five and the user has not chosen never to be reminded. Versions are
 * compared numerically, part by part.
 */
package com.mm.android.easy4ip.share.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionChecker {

    private String currentVersion;
    private String lastVersion;
    private String baseVersion;

    private boolean forceUpgrade = false;

    private Context context;


    public VersionChecker(Context context, AppVersionInfo versionInfo) {
        this.context = context;

        try {
            // If the lookup fails, currentVersion stays null and both upgrade checks then return
            // false.
            this.currentVersion = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.lastVersion = versionInfo.getLastVersion();
        this.baseVersion = versionInfo.getBaseVersion();
        this.forceUpgrade = versionInfo.isForceUpgrade();
    }

    private boolean isUpgradeAvailable() {
        boolean isUpgradeAvailable = false;
        if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(lastVersion)) {
            isUpgradeAvailable = compareVersions(currentVersion, lastVersion) < 0;
        }
        return isUpgradeAvailable;
    }

    /**
     * Requires the server force flag and an installed version below baseVersion. For example,
     * installed 2.0 with base 2.1 is forced, while installed 2.1 is not.
     */
    public boolean isForceUpgradeRequired() {
        boolean mustForce = false;
        if (forceUpgrade) {
            if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(baseVersion)) {
                mustForce = compareVersions(currentVersion, baseVersion) < 0;
            }
        }
        return mustForce;
    }

    public boolean shouldShowUpgrade(boolean isPromptWhenLoginSuccess) {
        if (!isUpgradeAvailable()) {
            resetLoginCount();
            return false;
        }

        if (!isPromptWhenLoginSuccess) {
            return true;
        }

        if (isForceUpgradeRequired()) {
            return true;
        }

        // Example: a count of 10 gives 10 % 5 == 0, so the prompt shows and the count resets to 0,
        // while a count of 7 shows nothing. The never-remind flag blocks this path but not the
        // forced one above.
        int loginTimes = PreferenceHelper.getInstance(context)
                .getInt("USER_LOGIN_SUCCESS_COUNT");

        if (!PreferenceHelper.getInstance(context).getBoolean(
                "APP_UPDATE_NEVER_REMIND", false)
                && loginTimes % 5 == 0) {
            PreferenceHelper.getInstance(context).putInt(
                    "USER_LOGIN_SUCCESS_COUNT", 0);
            return true;
        }
        return false;
    }

    public void resetLoginCount() {
        PreferenceHelper.getInstance(context).putInt(
                "USER_LOGIN_SUCCESS_COUNT", 0);
    }

    /**
     * Returns a negative, zero or positive result. Numeric parts compare in order; for example,
     * "v1.2.10" vs "1.2.9" compares 10 with 9 and gives a positive result. With an equal prefix
     * the part count decides, so "1.2" is below "1.2.0". Any failure, such as a part with no
     * digits, returns 0.
     */
    public static int compareVersions(String version1, String version2) {
        int version1Length;
        int version2Length;
        try {
            String[] levels1 = splitVersionParts(version1);
            String[] levels2 = splitVersionParts(version2);
            version1Length = levels1.length;
            version2Length = levels2.length;
            int compareLength = Math.min(version1Length, version2Length);

            int i = 0;
            while (i < compareLength) {
                Integer v1 = Integer.valueOf(levels1[i]);
                Integer v2 = Integer.valueOf(levels2[i]);
                int result = v1.compareTo(v2);
                if (result != 0) {
                    return result;
                }
                i++;
            }
            return version1Length - version2Length;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Each dot-separated part is cut to its first run of digits, so "3beta" becomes "3". A part
     * with no digits stays as it is and later fails to parse.
     */
    private static String[] splitVersionParts(String version){
        String[] levels = stripVersionPrefix(version).split("\\.");
        Pattern pattern = Pattern.compile("\\d+");
        for (int i = 0; i < levels.length;i++) {
            Matcher matcher = pattern.matcher(levels[i]);
            if (matcher.find()) {
                levels[i] = matcher.group(0);
            }
        }
        return levels;
    }

    /**
     * Removes every 'v' and 'V' in the string, not only a leading one.
     */
    public static String stripVersionPrefix(String version) {
        return version.replace("v","").replace("V","");
    }

}
