package com.mm.android.deviceaddmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.common.BundleEvent;

/**
 * Events of the add flow, handled by DeviceAddActivity and its pages. Names that the pages post
 * for the same request share one value.
 */
public class DeviceAddEvent extends BundleEvent {
    // the current step is done: the activity picks the next page from the device info
    public static final String CONFIG_PAGE_NAVIGATION_ACTION = "config_page_navigation";
    public static final String TYPE_ADD_SUCCESS = CONFIG_PAGE_NAVIGATION_ACTION;
    public static final String FINISH_ADD_DEVICE = CONFIG_PAGE_NAVIGATION_ACTION;

    // switch the network setup of the current device
    public static final String WIRED_CONFIG_ACTION = "wired_config";
    public static final String SWITCH_TO_WIRED = WIRED_CONFIG_ACTION;
    public static final String WIFI_CONFIG_ACTION = "wifi_config";
    public static final String SWITCH_TO_WIRELESS = WIFI_CONFIG_ACTION;
    public static final String SOFTAP_CONFIG_ACTION = "softap_config";
    public static final String SWITCH_TO_SOFT_AP = SOFTAP_CONFIG_ACTION;

    // title bar mode, in the bundle under "title_mode"
    public static final String TITLE_MODE_ACTION = "title_mode";

    public static final String SHOW_LOADING_VIEW_ACTION = "show_loading_view";
    public static final String HIDE_LOADING_VIEW_ACTION = "hide_loading_view";

    // the title's refresh button was tapped
    public static final String REFRESH_ACTION = "refresh";

    public static final String PAGE_SHOW_ACTION = "page_show";

    public static final String BACK_TO_DEVICE_ADD = "back_to_device_add";

    // the add flow is over and its activity closes
    public static final String EXIT_ACTION = "exit_add";
    public static final String EVENT_FINISH = EXIT_ACTION;
    public static final String FINISH_ACTION = EXIT_ACTION;
    public static final String ADD_FINISHED = EXIT_ACTION;
    public static final String ADD_SUCCESS = EXIT_ACTION;
    public static final String OFFLINE_MODE = EXIT_ACTION;

    public DeviceAddEvent(String code) {
        super(code);
    }

    public DeviceAddEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
