/*
 * Wraps a SmartLockSnapKeyInfo and maps its status (bUsed, failed or notUsed) to the name, time
 * text and resource ids that a key row displays. A null info makes each getter return an empty
 * string, zero or false. Times arrive as UTC strings, and each time getter passes one through
 * displayTime. displayTime parses the string, shifts it by the device time zone offset and formats
 * it with the shared pattern. getTimeStr selects the timestamp from the status before that
 * conversion.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SnapKeyItem implements ISnapKeyItem {
    /**
     * Created once in the constructor and reused by displayTime for every formatted time.
     */
    private SimpleDateFormat mSimpleDateFormat;
    private SmartLockSnapKeyInfo mSnapKeyInfo;


    public SnapKeyItem(SmartLockSnapKeyInfo snapKeyInfo) {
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

    @Override
    public String getSnapKeyName() {
        if (mSnapKeyInfo == null) {
            return "";
        }
        return mSnapKeyInfo.getName();
    }

    /**
     * bUsed keys show the used time, failed keys the expiry time and notUsed keys the creation
     * time; any other status gives an empty string.
     */
    @Override
    public String getTimeStr(boolean isTemp) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            return getUsedTimeStr(isTemp);
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            return getExpiredTimeStr(isTemp);
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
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
        int statusImgId = 0;
        if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            statusImgId = DeviceModuleResources.DrawableRes2.pic_defaultpage_temporarykey_failure;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            statusImgId = DeviceModuleResources.DrawableRes2.pic_defaultpage_temporarykey_used;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            // notUsed maps to the useing image here, while getTitleResId below maps the same
            // status to the unused title drawable.
            statusImgId = DeviceModuleResources.DrawableRes2.pic_defaultpage_temporarykey_useing;
        }
        return statusImgId;
    }

    @Override
    public int getStatusStrId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        int statusStrId = 0;
        if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            statusStrId = DeviceModuleResources.ResStrings.device_manager_snap_key_status_expired;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            statusStrId = DeviceModuleResources.ResStrings.device_setting_disk_used;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            statusStrId = DeviceModuleResources.ResStrings.device_manager_snap_key_status_using;
        }
        return statusStrId;
    }

    /**
     * Each of failed, bUsed and notUsed maps to one color id, the same ones the AP snap key item
     * uses; anything else gives 0.
     */
    @Override
    public int getStringColorId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        int statusColorId = 0;
        if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            statusColorId = DeviceModuleResources.Colors.c42;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            statusColorId = DeviceModuleResources.Colors.c41;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            statusColorId = DeviceModuleResources.Colors.c10;
        }
        return statusColorId;
    }

    @Override
    public String getUnUsedTimeStr(boolean isTemp) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        // The unused time is the key's creation time, not a separate field.
        return displayTime(mSnapKeyInfo.getCreateUtcTime());
    }

    @Override
    public String getUsedTimeStr(boolean isTemp) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        // The used time reads the same UTC field that getExpiredTimeStr reads; the status decides
        // which label it gets.
        return displayTime(mSnapKeyInfo.getUtcTime());
    }

    // Converts a UTC time string to local display time using the time zone offset in seconds
    private String displayTime(String utime) {
        // Multiplied by 1000 below, so an offset of 28800 adds 28,800,000 ms and moves the parsed
        // time eight hours later.
        long timeGap = DateUtils.getTimeZoneOffset();
        // The pattern expects a compact UTC form, with a literal T between date and time and a
        // literal Z at the end.
        Date date = DateUtils.parseDate(utime, "yyyyMMdd'T'HHmmss'Z'");
        long time = date.getTime() + timeGap * 1000;
        Date displayDate = new Date(time);
        return mSimpleDateFormat.format(displayDate);
    }

    @Override
    public String getExpiredTimeStr(boolean isTemp) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        // Reads the same field as getUsedTimeStr, so both show the same moment for a given key.
        return displayTime(mSnapKeyInfo.getUtcTime());
    }

    @Override
    public int getTitleResId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        int titleResId = 0;
        if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            titleResId = DeviceModuleResources.DrawableRes2.defaultpage_temporarykey_failure;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            titleResId = DeviceModuleResources.DrawableRes2.defaultpage_temporarykey_used;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            titleResId = DeviceModuleResources.DrawableRes2.defaultpage_temporarykey_unused;
        }
        return titleResId;
    }

    /**
     * Only notUsed keys are usable; a null info gives false.
     */
    @Override
    public boolean isCanUse() {
        return mSnapKeyInfo != null && mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed;
    }

    /**
     * Only the failed status counts as expired.
     */
    @Override
    public boolean isExpired() {
        return mSnapKeyInfo != null && mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed;
    }
}
