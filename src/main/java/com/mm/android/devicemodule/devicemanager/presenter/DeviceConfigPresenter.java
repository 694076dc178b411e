/*
 * Loads and saves a device's time zone settings for the view and checks week-mode time spans.
 * dispatchIntentData must run first, because it sets deviceId, which every model call uses.
 * loadTimeZoneConfig shows either the result or a failure state. saveDayTimeZone and
 * saveWeekTimeZone each send their settings through their own handler and close the page on
 * success. isWeekSpanTooShort tells the view whether two time points fall less than an hour apart,
 * either on one day or across two adjacent days.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.TimeZoneConfigContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.TimeZoneInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class DeviceConfigPresenter<T extends TimeZoneConfigContract.TimeZoneView, F extends DeviceModel> extends BasePresenter<T> implements TimeZoneConfigContract.Presenter {

    /**
     * Set only by dispatchIntentData; getDeviceId turns null into an empty string.
     */
    String deviceId;

    F model;
    DHDevice device;

    /**
     * Each handler is replaced on every call, and release cancels only queryHandler.
     */
    MessageCallback queryHandler;
    MessageCallback saveHandler, saveScheduleHandler;

    public DeviceConfigPresenter(T view) {
        super(view);

        model = (F) new DeviceModelImpl();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            if (!TextUtils.isEmpty(deviceId)) {
                // Looked up only for a non-empty id; otherwise device keeps its earlier value.
                device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                DHDevice test = device;
            }
        }
    }

    @Override
    public void release() {
        // After release the model is null, so no load or save may be started.
        if(model != null) {
            model.release();
            model = null;
        }

        if (queryHandler != null) {
            queryHandler.cancel();
            queryHandler = null;
        }
    }

    @Override
    public void loadTimeZoneConfig() {
        // Kept in a field so that release can cancel it while the query is in progress.
        queryHandler = new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                // Results that arrive after the view is gone are dropped before any view update.
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (1 == msg.what) {
                    TimeZoneInfo extraInfo = (TimeZoneInfo) msg.obj;
                    viewRef.get().showTimeZoneInfo(extraInfo);
                }else {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_common_network_unusual);
                    // On failure, the view gets both a network toast and showLoadFailed.
                    viewRef.get().showLoadFailed();
                }
            }
        };

        // Uses deviceId as it is, so a missing intent id reaches the model as null.
        model.queryExtraInfo(deviceId, queryHandler);
    }

    @Override
    public String getDeviceId() {
        return null == deviceId ? "" : deviceId;
    }

    @Override
    public void saveDayTimeZone(TimeZoneInfo extraInfo) {
        saveHandler = new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                // Success shows a toast and closes the page; failure only shows a toast, so the
                // user can try again.
                if (1 == msg.what) {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_success);
                    viewRef.get().exitPage();
                }else {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_failed);
                }
            }
        };
        model.saveExtraInfo(deviceId, extraInfo, saveHandler);
    }

    @Override
    public void saveWeekTimeZone(TimeZoneInfo extraInfo) {
        // Same flow as saveDayTimeZone, except that the settings go to saveScheduleInfo instead of
        // saveExtraInfo.
        saveScheduleHandler = new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (1 == msg.what) {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_success);
                    viewRef.get().exitPage();
                }else {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_failed);
                }
            }
        };
        model.saveScheduleInfo(deviceId, extraInfo, saveScheduleHandler);
    }

    @Override
    public boolean isWeekSpanTooShort(String timeInterval1, String timeInterval2) {
        // Each argument is expected as a date part and a time part separated by a space; if either
        // lacks a space, the span is not reported as too short.
        if (timeInterval1.contains(" ") && timeInterval2.contains(" ")) {
            String[] time1 = timeInterval1.split(" ");
            String[] time2 = timeInterval2.split(" ");
            String date1 = time1[0];
            String time11 = time1[1];
            String date2 = time2[0];
            String time22 = time2[1];
            if (date1.equals(date2)) {
                // For example, 08:00:00 and 08:45:00 give 28800 and 31500 seconds.
                int sValue1 = toSeconds(time11);
                int sValue2 = toSeconds(time22);
                // Integer division truncates toward zero. For example, 10:00:00 to 10:30:00 gives
                // 1800 / 3600 = 0, which counts as overlap. As in day mode, the order of the two
                // times does not matter.
                int result = Math.abs(sValue2 - sValue1) / 3600;
                if (result < 1) return true;
                return false;
            } else {
                // Different dates are checked only for the case where the second date directly
                // follows the first.
                if (isSameDayOverlap(date1, date2, time11, time22)) return true;
                return false;
            }
        }
        return false;
    }

    private int toSeconds(String time) {
        // A time without a colon counts as 0 seconds. A time with a colon must have three parts:
        // hours, minutes and seconds. For example, 10:30:00 gives 36000 + 1800 = 37800.
        if (!time.contains(":")) {
            return 0;
        }

        int result;
        String[] times = time.split(":");
        result = Integer.valueOf(times[0]) * 60 * 60 +
                Integer.valueOf(times[1]) * 60 +
                Integer.valueOf(times[2]);
        return result;
    }

    private boolean isSameDayOverlap(String date1, String date2, String interval1, String interval2) {
        // Any part without its separator means no overlap.
        if (!date1.contains("-") || !date2.contains("-") || !interval1.contains(":") || !interval2.contains(":")) {
            return false;
        }

        // When date2 ends in 0, every 0 in it becomes 7 before parsing.
        if (date2.endsWith("0")) {
            date2 = date2.replace("0", "7");
        }
        // Dashes are stripped and the rest is read as an integer. Only a difference of exactly 1
        // goes on to the time check; any other gap returns false.
        int date1Value = Integer.valueOf(date1.replace("-", ""));
        int date2Value = Integer.valueOf(date2.replace("-", ""));
        int dateDifference = date2Value - date1Value;
        if (dateDifference == 1) {
            // For example, 23:30:00 and 00:20:00 give 86400 − 84600 + 1200 = 3000,
            // and 3000 / 3600 = 0, which counts as overlap.
            int interval1Value = 86400 - toSeconds(interval1) + toSeconds(interval2);
            // 3600 seconds are 1 hour
            int intervalDifference = interval1Value / 3600;
            return intervalDifference < 1;
        }
        return false;
    }
}
