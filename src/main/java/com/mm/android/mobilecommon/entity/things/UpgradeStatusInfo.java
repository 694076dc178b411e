/*
 * Holds upgrade progress as strings; status is not converted to the UpgradeStatus enum here, so
 * callers compare it with a constant's name(), such as "downloading".
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * Progress of a device upgrade: status is an UpgradeStatus name, percent the progress.
 */
public class UpgradeStatusInfo extends DataInfo {

    public enum UpgradeStatus {
        idle,
        downloading,
        upgrading
    }

    private String status;
    /**
     * Text, so a caller must parse it before using it as a number.
     */
    private String percent;
    private String version;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
