/*
 * Answers the feature-switch questions of FuncControlService, mostly with fixed values. The shop
 * tip and third-party login switches read the FunctionConfigProvider singleton, and the SSL cost
 * report switch reads the event report provider. These lookups happen on every call, so they
 * follow those sources' current state. The class keeps no state, so init and release have nothing
 * to do.
 */
package com.mm.android.router.common;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;

/**
 * The feature switches of this app build. Switches the OEM function config holds are read from
 * it; the others are fixed for the build.
 */
@Route(path = "/commonModule/provider/FuncControlProvider")
public class FuncControlProvider implements FuncControlService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }

    @Override
    public boolean canSnapPicture() {
        return true;
    }

    @Override
    public String getFunctionType(String deviceId, String childId) {
        // Returns an empty string for every device and child id.
        return "";
    }

    @Override
    public boolean isCellularReminderEnabled() {
        return true;
    }

    @Override
    public boolean isCellularTipEnabled() {
        return true;
    }

    @Override
    public boolean isCustomAccount() {
        return false;
    }

    @Override
    public boolean isHideDownloadText() {
        return false;
    }

    @Override
    public boolean isIconStyleEnabled() {
        return false;
    }

    @Override
    public boolean isNewUi() {
        return false;
    }

    @Override
    public boolean isOfflineHelpEnabled() {
        return true;
    }

    @Override
    public boolean isPrivateCloudEnabled() {
        return false;
    }

    @Override
    public boolean isPrivateCloudRecordDisabled() {
        // Derived from the other switch so the two cannot disagree: with private cloud off, as
        // here, cloud recording is reported as disabled.
        return !isPrivateCloudEnabled();
    }

    @Override
    public boolean isPtzEightDirectionSupported() {
        return true;
    }

    @Override
    public boolean isShopTipEnabled() {
        return FunctionConfigProvider.getInstance().isShopEnable();
    }

    @Override
    public boolean isSnapKeyDeleteEnabled() {
        return true;
    }

    @Override
    public boolean isSnapTipEnabled() {
        return false;
    }

    @Override
    public boolean isSslCostReportEnabled() {
        // Not cached, so a change in the event report provider takes effect on the next call.
        return ProviderLocator.getEventReportProvider().isEnabled();
    }

    @Override
    public boolean isThirdLoginSupported() {
        return FunctionConfigProvider.getInstance().isThirdLoginEnable();
    }

    @Override
    public boolean isTitleIconStyle() {
        return false;
    }

    @Override
    public boolean useEmptyDefaultPassword() {
        return false;
    }
}
