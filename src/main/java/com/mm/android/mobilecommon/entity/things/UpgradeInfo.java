/*
 * Holds one firmware check result with plain accessors; canBeUpgrade is a separate flag and the
 * three upgrade fields are set independently of it, so callers should check the flag before
 * reading them.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * Firmware of a device or accessory: the current version and, when canBeUpgrade, the version,
 * description and package address of the upgrade.
 */
public class UpgradeInfo extends DataInfo {

    /**
     * Free text; the class does not limit it to known states.
     */
    private String status;
    /**
     * Kept as a string and not compared with upgradeVersion here; any version ordering is left to
     * callers.
     */
    private String currentVersion;
    /**
     * Primitive flag, so an unset value reads as false, meaning no upgrade.
     */
    private boolean canBeUpgrade;
    private String upgradeVersion;
    private String upgradeDescription;
    private String upgradeUrl;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }
}
