/*
 * Declares record listing, monthly masks and deletion for local, public cloud and private cloud
 * sources, plus video message queries. Query, mask and delete calls return void and report through
 * an android.os.Handler, while the four page-size getters return ints directly.
 */
package com.mm.android.provider.record;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;

import java.util.List;

public interface RecordView<T> extends ProviderContract {
    void queryRecords(RecordQueryParams params, Handler callback);
    /**
     * Mask queries take a year and month as ints; the private cloud form alone omits channelId.
     */
    void queryLocalRecordMask(String deviceSn, String channelId, int year, int month, Handler callback);
    void queryPublicCloudRecordMask(String deviceSn, String channelId, int year, int month, RecordInfo.RecordEventType eventType, Handler callback);
    void deleteDayRecords(String deviceSn, String channelId, RecordInfo.RecordEventType eventType, long startTime, long endTime, Handler callback);
    void queryPrivateCloudRecordMask(String deviceSn, int year, int month, Handler callback);
    /**
     * Overload of queryRecords that also takes a RecordEventType.
     */
    void queryRecords(RecordQueryParams params, RecordInfo.RecordEventType eventType, Handler callback);
    void queryCloudRecords(RecordQueryParams params, Handler callback);
    void stopRecordDownload(RecordQueryParams params, Handler callback);
    /**
     * Deletion takes either explicit RecordInfo entries here or a start and end time range in
     * deleteDayRecords, both scoped by deviceSn, channel and event type.
     */
    void deleteRecords(List<RecordInfo> records, String deviceSn, String channelId, RecordInfo.RecordEventType eventType, Handler callback);
    void queryLocalRecords(RecordQueryParams params, Handler callback);
    int getLocalPageSize();
    int getPageSize();
    int getPublicCloudPageSize();
    void queryPublicCloudRecords(RecordQueryParams params, Handler callback);
    void queryPrivateCloudRecords(RecordQueryParams params, Handler callback);
    void queryVideoMessage(RecordQueryParams params, Handler callback);
    int getCloudPageSize();
}
