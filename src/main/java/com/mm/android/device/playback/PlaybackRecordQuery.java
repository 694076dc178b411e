/*
 * Declares how a device's recordings are listed, with or without a type filter, and how PTZ
 * commands are sent, with failures thrown as exceptions.
 */
package com.mm.android.device.playback;

import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;

import java.util.List;

public interface PlaybackRecordQuery {
    List<RecordInfo> queryRecords(RecordQueryParams records, List<RecordInfo> ifileInfoList) throws Exception;
    List<RecordInfo> queryRecordsByType(RecordQueryParams records, List<RecordInfo> ifileInfoList, int type) throws Exception;
    void controlPtz(PtzReqParams ptzReqParams) throws Exception;
}
