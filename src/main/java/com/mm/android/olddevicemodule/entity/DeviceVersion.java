/*
 * Serializable holder for one device's firmware check result: the current build fields and the
 * offered upgrade fields, all Strings that stay null until set. The settings presenter takes the
 * first entry the cloud version query fills. It compares softBuild with upgradeBuild to decide
 * whether to show an upgrade, and passes the whole object to the upgrade page through a Bundle,
 * which needs it to be Serializable.
 */
package com.mm.android.olddevicemodule.entity;

import java.io.Serializable;

/**
 * Current and available firmware of a device, as the cloud version check reports it.
 */
public class DeviceVersion implements Serializable {
    private String deviceSN;
    private String statues;
    private String SEVersion;
    /**
     * Compared with upgradeBuild by String.compareTo, so neither may be null when a version is
     * handled; equal builds give 0 and hide the upgrade.
     */
    private String softBuild;
    private String upgradeVersion;
    private String upgradeBuild;
    private String upgradeDescription;
    private String upgradeUrl;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getStatues() {
        return statues;
    }

    public void setStatues(String statues) {
        this.statues = statues;
    }

    public String getSEVersion() {
        return SEVersion;
    }

    public void setSEVersion(String SEVersion) {
        this.SEVersion = SEVersion;
    }

    public String getSoftBuild() {
        return softBuild;
    }

    public void setSoftBuild(String softBuild) {
        this.softBuild = softBuild;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public String getUpgradeBuild() {
        return upgradeBuild;
    }

    public void setUpgradeBuild(String upgradeBuild) {
        this.upgradeBuild = upgradeBuild;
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
