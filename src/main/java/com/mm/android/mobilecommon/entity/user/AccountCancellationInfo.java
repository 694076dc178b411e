/*
 * Carries three flags returned when an account is cancelled: whether the user has bound devices,
 * has shared devices and is an open-platform user.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * 用户注销回调
 */

public class AccountCancellationInfo extends DataInfo {

    /**
     * 是否绑定设备
     */
    private boolean hasBindDev;
    /**
     * 是否有分享设备
     */
    private boolean hasShareDev;
    /**
     * 是否是开放平台用户
     */
    private boolean isOpenPlatformUser;

    public boolean isHasBindDev() {
        return hasBindDev;
    }

    public void setHasBindDev(boolean hasBindDev) {
        this.hasBindDev = hasBindDev;
    }

    public boolean isOpenPlatformUser() {
        return isOpenPlatformUser;
    }

    public void setOpenPlatformUser(boolean openPlatformUser) {
        isOpenPlatformUser = openPlatformUser;
    }

    public boolean isHasShareDev() {
        return hasShareDev;
    }

    public void setHasShareDev(boolean hasShareDev) {
        this.hasShareDev = hasShareDev;
    }

    @Override
    public String toString() {
        // All three flags are listed by hand, so a new field shows up here only if it is added to
        // this string.
        return "AccountCancellationInfo{" +
                "hasBindDev=" + hasBindDev +
                ", hasShareDev=" + hasShareDev +
                ", isOpenPlatformUser=" + isOpenPlatformUser +
                '}';
    }
}
