/*
 * Holds the result of an app version check: latest and base versions, the download URL, update
 * text, publish time, and flags for forcing the upgrade and sending the user to a store. The
 * getters for last version, apk URL, base version and update info turn null or empty into "".
 * baseOSVersion and publishTime are returned as stored and may be null.
 */
package com.mm.android.mobilecommon.entity.user;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * 版本信息
 */
public class AppVersionInfo extends DataInfo {
    private String lastVersion;

    private String apkUrl;

    private String baseVersion;

    private String baseOSVersion;

    private String updateInfo;

    /**
     * Both booleans are false unless set, so an unset response neither forces an upgrade nor
     * redirects.
     */
    private boolean forceUpgrade;

    private String publishTime;

    private boolean redirectToStore;

    public String getBaseOSVersion() {
        return baseOSVersion;
    }

    public void setBaseOSVersion(String baseOSVersion) {
        this.baseOSVersion = baseOSVersion;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public String getLastVersion() {
        // A null lastVersion reads as "", so a call such as getLastVersion().equals(current)
        // cannot throw on a missing value.
        return TextUtils.isEmpty(lastVersion) ? "" : lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getApkUrl() {
        return TextUtils.isEmpty(apkUrl) ? "" : apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getBaseVersion() {
        return TextUtils.isEmpty(baseVersion) ? "" : baseVersion;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public String getUpdateInfo() {
        return TextUtils.isEmpty(updateInfo) ? "" : updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public boolean isRedirectToStore() {
        return redirectToStore;
    }

    public void setRedirectToStore(boolean isRedirectToStore) {
        this.redirectToStore = isRedirectToStore;
    }
}
