package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.common.BundleEvent;

/**
 * Device and device-list notifications. The ids travel in the bundle ("device_id", "channel_id",
 * "ap_id"). Constants that name the same notification from the poster's and the reader's side
 * share one value.
 */
public class DeviceEvent extends BundleEvent {

    // a device's data changed
    public static final String ACTION_DEVICE_CHANGED = "device_changed";
    public static final String DEVICE_CHANGED = ACTION_DEVICE_CHANGED;
    public static final String DEVICE_INFO_CHANGED_ACTION = ACTION_DEVICE_CHANGED;
    public static final String DEVICE_REFRESH = ACTION_DEVICE_CHANGED;
    public static final String REFRESH_SINGLE_DEVICE_ACTION = ACTION_DEVICE_CHANGED;

    // the device list must be loaded again
    public static final String REFRESH_DEVICE_LIST_ACTION = "refresh_device_list";
    public static final String REFRESH_DEVICE_LIST = REFRESH_DEVICE_LIST_ACTION;
    public static final String DEVICE_LIST_CHANGED = REFRESH_DEVICE_LIST_ACTION;
    public static final String DEVICE_ADDED = REFRESH_DEVICE_LIST_ACTION;

    // the device list was loaded
    public static final String DEVICE_LIST_UPDATED = "device_list_updated";
    public static final String REFRESH_ALL_DEVICES_ACTION = DEVICE_LIST_UPDATED;

    // a device was removed
    public static final String DEVICE_DELETE_ACTION = "device_deleted";
    public static final String REFRESH_DEVICE_ACTION = DEVICE_DELETE_ACTION;

    // an accessory was paired, from the home or from the device detail
    public static final String AP_ADDED_ACTION = "ap_added";
    public static final String AP_PAIR = AP_ADDED_ACTION;
    public static final String SUB_DEVICE_ADDED_ACTION = AP_ADDED_ACTION;
    public static final String AP_ADDED_FROM_DETAIL_ACTION = "ap_added_from_detail";
    public static final String AP_PAIR_SUCCEED_ACTION = AP_ADDED_FROM_DETAIL_ACTION;
    public static final String SUB_DEVICE_ADDED_FROM_DETAIL_ACTION = AP_ADDED_FROM_DETAIL_ACTION;

    // a channel's picture changed
    public static final String CHANNEL_CHANGED_ACTION = "channel_changed";
    public static final String EVENT_TYPE = CHANNEL_CHANGED_ACTION;

    // the settings of a device were closed
    public static final String DEVICE_SETTING_CLOSED = "device_setting_closed";
    public static final String SETTING_CLOSED = DEVICE_SETTING_CLOSED;

    public static final String CLOSE_DEVICE_SETTING_ACTION = "close_device_setting";
    public static final String CLEAR_CACHE = "clear_cache";
    public static final String LOAD_MORE_ACTION = "load_more";
    public static final String SEARCH_DEVICE_ACTION = "search_device";
    public static final String SHOW_REFRESH_TIP_ACTION = "show_refresh_tip";
    public static final String ADV_UPDATE_ACTION = "adv_update";
    public static final String LIGHT_MODE_CHANGED = "light_mode_changed";
    public static final String FINISH_PLAY_ACTIVITY = "finish_play_activity";

    public DeviceEvent(String code) {
        super(code);
    }

    public DeviceEvent(String code, Bundle bundle) {
        super(code, bundle);
    }

    public Bundle getData() {
        return getBundle();
    }

    public void setData(Bundle data) {
        setBundle(data);
    }
}
