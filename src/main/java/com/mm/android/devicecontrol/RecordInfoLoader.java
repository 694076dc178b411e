/*
 * Serves record queries and record commands for the router, and reports each outcome to the
 * caller's Handler by message code. Local listings go through PlaybackRecordQueryImpl, or through
 * NetSdkDeviceControl for one special channel id. Cloud listings, date masks and file commands go
 * through the SaaS provider with a 15000 timeout. Work is handed either to BusinessRunnable or to
 * the IO scheduler via AsyncTasks, and only queryLocalRecords reads and advances the pageIndex
 * field. Several requests get an immediate code 1 with no payload.
 */
package com.mm.android.devicecontrol;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.common.util.AsyncTasks;
import com.mm.android.devicecontrol2.NetSdkDeviceControl;
import com.mm.android.device.playback.PlaybackRecordQuery;
import com.mm.android.device.playback.PlaybackRecordQueryImpl;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ErrorCodeMapper;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.provider.record.RecordView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

// Handler message codes: 1 = success, 2 = failure (arg1 = error code), 3 = record list result
@Route(path = "/apiModule/provider/RecordProvider")
public class RecordInfoLoader implements RecordView {
    /**
     * Advanced only after a successful queryRecordsByType in queryLocalRecords, and never reset here,
     * so paging continues across calls on the same instance.
     */
    int pageIndex = 0;

    @Override
    public void init(Context context) {

    }

    /**
     * Posts code 1 with a null object straight away, without querying; queryPrivateCloudRecords
     * delegates here.
     */
    @Override
    public void queryRecords(RecordQueryParams params, final Handler handler) {
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void queryLocalRecords(final RecordQueryParams params, final Handler handler) {
        // Record type and page size are both set from getLocalPageSize() (16), and the scope is
        // forced to "all". These params are the caller's object and stay changed.
        params.setRecordType(getLocalPageSize());
        params.setPageSize(getLocalPageSize());
        params.setQueryScope("all");
        // The device is looked up by the params' file name. When none is found, stream type falls
        // back to 2, and the null device is still passed to PlaybackRecordQueryImpl.
        final Device device = DeviceManager.getInstance().getDevice(params.getFileName());
        final PlaybackRecordQuery playbackRecordQuery = new PlaybackRecordQueryImpl(device);
        params.setStreamType(device != null ? device.getDevPlatform() : 2);
        // The query itself runs inside a BusinessRunnable built with the handler. Its execute body
        // posts exactly one message on every path, or none when the handler is null.
        new BusinessRunnable(handler) {

            @Override
            public void execute() throws BusinessException {
                List<RecordInfo> records = new ArrayList<RecordInfo>();
                List<RecordInfo> ret = null;
                try {
                    // The special channel id routes the query to NetSdkDeviceControl. A start time
                    // of 0 returns the empty list at once as code 3; otherwise the device mode is
                    // set from the start time and sort order before the files are read into
                    // records. This branch returns before pageIndex is advanced, so it never moves
                    // paging.
                    if ("action_description_ip_record_data".equals(params.getChannelId())) {
                        if (params.getStartTime() == 0) {
                            if (handler != null) {
                                handler.obtainMessage(3, records).sendToTarget();
                            }
                            return;
                        }
                        int orderType = params.getSortOrder();
                        NetSdkDeviceControl.getInstance().setDeviceMode(params.getStartTime(), orderType);
                        NetSdkDeviceControl.getInstance().queryRecordFiles(params, records);
                        if (handler != null) {
                            handler.obtainMessage(3, records).sendToTarget();
                        }
                        return;
                    }
                    // Reads the page numbered pageIndex; the returned list ret, not records, is
                    // what gets posted.
                    ret = playbackRecordQuery.queryRecordsByType(params, records, pageIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // On any failure, arg1 is the BusinessException error code, or 1 for other
                        // exceptions, and arg2 is always 1. pageIndex stays put, so the next call
                        // asks for the same page.
                        handler.obtainMessage(2, ((e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1), 1).sendToTarget();
                    }
                    return;
                }
                // Advanced only once the query has returned, so with pageIndex 0 the first
                // successful call reads page 0 and the next reads page 1.
                pageIndex++;
                if (handler != null) {
                    handler.obtainMessage(3, ret).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryCloudRecords(RecordQueryParams params, final Handler handler) {
        // Record type comes from getCloudPageSize() (30) before the cloud query with a 15000
        // timeout.
        params.setRecordType(getCloudPageSize());
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                try {
                    // Unlike queryLocalRecords, the device lookup and stream type happen inside
                    // the runnable here, with 2 used when no device matches the file name.
                    Device device = DeviceManager.getInstance().getDevice(params.getFileName());
                    params.setStreamType(device != null ? device.getDevPlatform() : 2);
                    List<RecordInfo> ret = ProviderLocator.getSaasProvider().queryCloudRecords(params, 15000);
                    if (handler != null) {
                        handler.obtainMessage(3, ret).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // Failure reporting mirrors queryLocalRecords: code 2, the error code or 1
                        // in arg1, and 1 in arg2.
                        handler.obtainMessage(2, ((e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1), 1).sendToTarget();
                    }
                }

            }
        };
    }

    /**
     * 根据日期查询
     */
    @Override
    public void queryLocalRecordMask(final String deviceId, final String channelId,
                                   final int year, final int month, final Handler handler) {
        // Runs on the IO scheduler. The subscriber is never signalled; the outcome goes only to
        // the handler, which must be non-null because it is not checked.
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // Asks for the month's mask over all SaaS device events and posts the boolean
                    // array as code 1.
                    boolean[] ret = ProviderLocator.getSaasProvider().queryRecordsByDate(deviceId, channelId, year, month, RecordInfo.RecordEventType.SaasDeviceAll, 15000);
                    handler.obtainMessage(1, ret).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, ((e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1), 1).sendToTarget();
                }
            }
        });
    }

    /**
     * 根据日期和事件查询
     */
    @Override
    public void queryPublicCloudRecordMask(final String deviceId, final String channelId,
                                           final int year, final int month, final RecordInfo.RecordEventType eventType, final Handler handler) {

        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // Same as queryLocalRecordMask, but filtered by the caller's event type.
                    boolean[] ret = ProviderLocator.getSaasProvider().queryRecordsByDateAndEvent(deviceId, channelId, year, month, eventType, 15000);
                    handler.obtainMessage(1, ret).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void stopRecordDownload(RecordQueryParams params, Handler handler) {
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    /**
     * Replies code 1 with a null object at once; the time range is not used.
     */
    @Override
    public void queryPrivateCloudRecordMask(String deviceId, final int firstRecTime, final int lastRecTime, final Handler handler) {
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void release() {

    }


    @Override
    public void deleteRecords(final List fileNames, final String deviceId, final String channelId,
                                final RecordInfo.RecordEventType eventType, final Handler handler) {
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // Passes the file names, with the event description or "" when eventType is
                    // null, to the SaaS provider's downloadRecords, and posts its boolean result
                    // as code 1.
                    boolean ret = ProviderLocator.getSaasProvider().downloadRecords(fileNames, deviceId, channelId, eventType == null ? "" : eventType.getDescription(), 15000);
                    handler.obtainMessage(1, ret).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, ((e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1), 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void deleteDayRecords(final String deviceId, final String channelId,
                                    final RecordInfo.RecordEventType eventType, final long startTime,
                                    final long endTime, final Handler handler) {
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // Sends the channel, time range, device and event description (empty when
                    // eventType is null) to queryRecordsInRange, and posts the boolean result as
                    // code 1.
                    boolean ret = ProviderLocator.getSaasProvider().queryRecordsInRange(channelId, startTime, endTime, deviceId, eventType == null ? "" : eventType.getDescription(), 15000);
                    handler.obtainMessage(1, ret).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, ((e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1), 1).sendToTarget();
                }
            }
        });

    }

    /**
     * 根据事件查询
     */
    @Override
    public void queryRecords(final RecordQueryParams params, final RecordInfo.RecordEventType eventType, final Handler handler) {
        // When cloud storage is enabled, tries the cloud first and falls back to the device's own
        // playback records when the cloud gives nothing, then posts the list as code 1.
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    Device device = DeviceManager.getInstance().getDevice(params.getFileName());
                    List<RecordInfo> TF = null;
                    // Changes the caller's params: the scope becomes the event description ("" for
                    // null), and the stream type becomes the device platform, or 2.
                    params.setQueryScope(eventType == null ? "" : eventType.getDescription());
                    params.setStreamType(device != null ? device.getDevPlatform() : 2);

                    if (FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
                        // With a device id, a single record is fetched first. A BusinessException
                        // whose code ErrorCodeMapper knows ends the request with code 2; any other
                        // one falls back to the list query.
                        if (!TextUtils.isEmpty(params.getDeviceId())) {
                            try {
                                RecordInfo recordInfo = ProviderLocator.getSaasProvider().queryCloudRecord(params.getFileName(), params.getDeviceId(), eventType == null ? "" : eventType.getDescription(), 15000);
                                if (recordInfo != null) {
                                    TF = new ArrayList<>();
                                    TF.add(recordInfo);
                                }
                            } catch (BusinessException e) {
                                if (e instanceof BusinessException && ErrorCodeMapper.containsErrorValue(e.errorCode)) {
                                    if (handler != null) {
                                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                                    }
                                    return;
                                }
                                try {
                                    TF = ProviderLocator.getSaasProvider().queryCloudRecords(params, 15000);
                                } catch (Exception e1) {
                                    // If the fallback fails with a mapped code, the request ends
                                    // with code 2. Other failures leave TF null and drop through
                                    // to the local query.
                                    if (e1 instanceof BusinessException && ErrorCodeMapper.containsErrorValue((((BusinessException) e1).errorCode))) {
                                        if (handler != null) {
                                            handler.obtainMessage(2, ((BusinessException) e1).errorCode, 1).sendToTarget();
                                        }
                                        return;
                                    }
                                }
                            }
                        } else {
                            try {
                                TF = ProviderLocator.getSaasProvider().queryCloudRecords(params, 15000);
                            } catch (Exception e) {
                                // Without a device id, only the list query runs, under the same
                                // mapped-code rule.
                                if (e instanceof BusinessException && ErrorCodeMapper.containsErrorValue((((BusinessException) e).errorCode))) {
                                    if (handler != null) {
                                        handler.obtainMessage(2, ((BusinessException) e).errorCode, 1).sendToTarget();
                                    }
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when cloud storage is disabled, or when the cloud produced null or
                    // an empty list; for example, a cloud list of 0 items is replaced by the local
                    // playback result.
                    if (TF == null || TF.size() == 0) {

                        PlaybackRecordQuery playbackRecordQuery = new PlaybackRecordQueryImpl(device);
                        List<RecordInfo> records = new ArrayList<RecordInfo>();
                        TF = playbackRecordQuery.queryRecords(params, records);
                    }
                    if (handler != null) {
                        // Success here uses code 1 with a list, not code 3 as in queryLocalRecords.
                        handler.obtainMessage(1, TF).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public int getCloudPageSize() {
        // Used as the record type in queryCloudRecords.
        return 30;
    }

    /**
     * Equals getLocalPageSize, 16.
     */
    @Override
    public int getPageSize() {
        return getLocalPageSize();
    }

    @Override
    public int getPublicCloudPageSize() {
        // Equals getCloudPageSize, 30.
        return getCloudPageSize();
    }

    @Override
    public void queryPublicCloudRecords(RecordQueryParams params, Handler handler) {
        // The record manager names the device by its serial and the day by start and end time;
        // the cloud query reads the serial as file name and the range as end time to last modified.
        params.setFileName(params.deviceSn);
        // Order matters: the end time is copied to lastModified before it is overwritten with the
        // start time, so start 100 and end 200 give lastModified 200 and endTime 100.
        params.setLastModified(params.getEndTime());
        params.setEndTime(params.getStartTime());
        queryCloudRecords(params, handler);
    }

    @Override
    public void queryPrivateCloudRecords(RecordQueryParams params, Handler handler) {
        // Delegates to the two-argument queryRecords, which answers code 1 with no list.
        queryRecords(params, handler);
    }

    @Override
    public void queryVideoMessage(RecordQueryParams params, Handler handler) {
        // Follows the same event-based path as queryRecords, using the cloud video message event
        // type.
        queryRecords(params, RecordInfo.RecordEventType.CloudVideoMsg, handler);
    }

    @Override
    public int getLocalPageSize() {
        // Used as both record type and page size in queryLocalRecords.
        return 16;
    }
}
