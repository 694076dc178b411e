/*
 * Contract for device operations: applying a mode to a handle, filling a caller-supplied list with
 * recordings, and sending pan-tilt-zoom commands.
 */
package com.mm.android.devicecontrol2;

import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;

import java.util.List;

public interface DeviceControl {

    void setDeviceMode(long handle, Object object);

    int queryRecordFiles(RecordQueryParams params, List<RecordInfo> list);

    void controlPtz(PtzReqParams params);
}
