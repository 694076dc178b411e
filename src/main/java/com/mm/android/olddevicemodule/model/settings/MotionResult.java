package com.mm.android.olddevicemodule.model.settings;

import com.company.NetSDK.CFG_MOTION_INFO;

/**
 * Motion-detection area of a channel: the device config (SDK) or the grid size and the rows as
 * comma-separated bit masks (server).
 */
public class MotionResult extends BaseModel {
    CFG_MOTION_INFO motionInfo;
    int row;
    int column;
    String region;

    public CFG_MOTION_INFO getMotionInfo() {
        return this.motionInfo;
    }

    public void setMotionInfo(CFG_MOTION_INFO motionInfo) {
        this.motionInfo = motionInfo;
    }

    public int getRowCount() {
        return this.row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumnCount() {
        return this.column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
