package com.mm.android.provider.record;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;

import java.util.List;

public interface RecordView<T> extends ProviderContract {
    void queryRecords(RecordQueryParams params, Handler callback);
    /**
     * page and count are adjacent ints, and the ids are adjacent Strings. Swapped arguments still
     * compile.
     */
    void queryRecordsByDate(String deviceSn, String channelId, int page, int count, Handler callback);
    void queryRecordsByDateAndEvent(String deviceSn, String channelId, int page, int count, RecordInfo.RecordEventType eventType, Handler callback);
    /**
     * startTime and endTime are adjacent longs, so passing them in reverse order compiles
     * silently.
     */
    void queryRecordsInRange(String deviceSn, String channelId, RecordInfo.RecordEventType eventType, long startTime, long endTime, Handler callback);
    /**
     * channel is an int here, while the other queries take channelId as a String.
     */
    void queryRecordsByPage(String deviceSn, int channel, int pageSize, Handler callback);
    void queryRecordsByEvent(RecordQueryParams params, RecordInfo.RecordEventType eventType, Handler callback);
    void downloadRecord(RecordQueryParams params, Handler callback);
    void stopRecordDownload(RecordQueryParams params, Handler callback);
    void downloadRecords(List<RecordInfo> records, String deviceSn, String channelId, RecordInfo.RecordEventType eventType, Handler callback);
    void deleteRecords(RecordQueryParams params, Handler callback);
    /**
     * These counts return synchronously, unlike the Handler-based queries above.
     */
    int getSelectedCount();
    int getRecordTotal();
}
