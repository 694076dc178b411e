/*
 * Wraps one ApSnapKeyInfo and turns its status into the text, image, color and time strings that a
 * list row shows. Every getter first checks for a null info and then returns an empty string, zero
 * or false instead of throwing. Status is matched against Used, Expired and Unused; any other
 * status gives an empty string or a zero resource id. getTimeStr chooses which timestamp to show
 * from the status, then defers to the matching time getter, which formats it either with a fixed
 * pattern or through DateUtils.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.router.ProviderLocator;

import java.text.SimpleDateFormat;

public class ApSnapKeyItem implements IApSnapKeyItem {
    /**
     * Shared by the three time getters; it is created once per item with a two-digit-year pattern.
     */
    private SimpleDateFormat mSimpleDateFormat;
    private ApSnapKeyInfo mSnapKeyInfo;


    public ApSnapKeyItem(ApSnapKeyInfo snapKeyInfo) {
        mSnapKeyInfo = snapKeyInfo;
        mSimpleDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
    }

    @Override
    public String getSnapKey() {
        if (mSnapKeyInfo == null) {
            return "";
        }
        return mSnapKeyInfo.getSnapKey();
    }

    /**
     * Used keys show their used time, expired keys their expiry time and unused keys their unused
     * time. isTemp is passed through unchanged, so the same format choice applies to all three.
     */
    @Override
    public String getTimeStr(boolean isTemp) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            return getUsedTimeStr(isTemp);
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            return getExpiredTimeStr(isTemp);
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            return getUnUsedTimeStr(isTemp);
        } else {
            return "";
        }
    }

    @Override
    public int getStatusImgId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        // Stays 0 when the status matches none of the three cases, so callers receive no image for
        // an unknown status.
        int statusImgId = 0;
        if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            statusImgId = DeviceModuleResources.DrawableRes2.pic_defaultpage_temporarykey_failure;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            statusImgId = DeviceModuleResources.DrawableRes2.pic_defaultpage_temporarykey_used;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            statusImgId = DeviceModuleResources.DrawableRes2.pic_defaultpage_temporarykey_unused;
        }
        return statusImgId;
    }

    @Override
    public int getStatusStrId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        int statusStrId = 0;
        if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            statusStrId = DeviceModuleResources.ResStrings.device_manager_snap_key_status_expired;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            statusStrId = DeviceModuleResources.ResStrings.device_setting_disk_used;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            statusStrId = DeviceModuleResources.ResStrings.device_manager_snap_key_status_unused;
        }
        return statusStrId;
    }

    /**
     * Colors follow the same status mapping as the image and text ids, with 0 for an unknown
     * status.
     */
    @Override
    public int getStringColorId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        int statusColorId = 0;
        if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            statusColorId = DeviceModuleResources.Colors.c42;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            statusColorId = DeviceModuleResources.Colors.c41;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            statusColorId = DeviceModuleResources.Colors.c10;
        }
        return statusColorId;
    }

    @Override
    public String getUnUsedTimeStr(boolean isTemp) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        // When isTemp is true, the stored time goes through the fixed yy/MM/dd HH:mm:ss pattern.
        // Otherwise DateUtils formats it with the app context, passing HH:mm:ss and yy/MM/dd as
        // its two patterns.
        return isTemp ? mSimpleDateFormat.format(mSnapKeyInfo.getUnUsedTime()) : DateUtils.formatDisplayTime(ProviderLocator.getAppProvider().getAppContext(), mSnapKeyInfo.getUnUsedTime(), "HH:mm:ss", null, "yy/MM/dd");
    }

    @Override
    public String getUsedTimeStr(boolean isTemp) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        return isTemp ? mSimpleDateFormat.format(mSnapKeyInfo.getUsedTime()) : DateUtils.formatDisplayTime(ProviderLocator.getAppProvider().getAppContext(), mSnapKeyInfo.getUsedTime(), "HH:mm:ss", null, "yy/MM/dd");
    }

    @Override
    public String getExpiredTimeStr(boolean isTemp) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        return isTemp ? mSimpleDateFormat.format(mSnapKeyInfo.getExpiredTime()) : DateUtils.formatDisplayTime(ProviderLocator.getAppProvider().getAppContext(), mSnapKeyInfo.getExpiredTime(), "HH:mm:ss", null, "yy/MM/dd");
    }

    /**
     * Picks a drawable, not a string, for the title, using the same status order as the status
     * image.
     */
    @Override
    public int getTitleResId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        int titleResId = 0;
        if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            titleResId = DeviceModuleResources.DrawableRes2.defaultpage_temporarykey_failure;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            titleResId = DeviceModuleResources.DrawableRes2.defaultpage_temporarykey_used;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            titleResId = DeviceModuleResources.DrawableRes2.defaultpage_temporarykey_unused;
        }
        return titleResId;
    }

    /**
     * Only an Unused key counts as usable; a null info or any other status gives false.
     */
    @Override
    public boolean isCanUse() {
        return mSnapKeyInfo != null && mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused;
    }

    /**
     * True only for Expired; Used and Unused keys both give false.
     */
    @Override
    public boolean isExpird() {
        return mSnapKeyInfo != null && mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired;
    }

}
