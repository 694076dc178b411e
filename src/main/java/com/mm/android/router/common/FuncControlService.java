/*
 * Declares the feature switches that callers read through the provider registered at the route
 * path; the implementation decides each answer, whether fixed or looked up. The init and release
 * that the implementation overrides come from ProviderContract.
 */
package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.ProviderContract;

/**
 * Resolved through "/commonModule/provider/FuncControlProvider": the feature switches of this app
 * build.
 */
public interface FuncControlService extends ProviderContract {
    boolean canSnapPicture();
    /**
     * Takes a device id and a child id; the shown implementation returns an empty string for any
     * pair.
     */
    String getFunctionType(String deviceId, String childId);
    boolean isCellularReminderEnabled();
    boolean isCellularTipEnabled();
    boolean isCustomAccount();
    boolean isHideDownloadText();
    boolean isIconStyleEnabled();
    boolean isNewUi();
    boolean isOfflineHelpEnabled();
    boolean isPrivateCloudEnabled();
    boolean isPrivateCloudRecordDisabled();
    boolean isPtzEightDirectionSupported();
    boolean isShopTipEnabled();
    boolean isSnapKeyDeleteEnabled();
    boolean isSnapTipEnabled();
    boolean isSslCostReportEnabled();
    boolean isThirdLoginSupported();
    boolean isTitleIconStyle();
    boolean useEmptyDefaultPassword();
}
