/*
 * Holds only constants and static flags, with no methods. Keys and event names are plain strings;
 * the run-time flags are volatile fields shared by every thread.
 */
package com.mm.android.mobilecommon.common;

/**
 * App-wide keys, event names and run-time flags. Names that a poster and a reader use for the
 * same event share one value.
 */
public class LCConfiguration {

    public static final String LOG_TAG = "LCConfiguration";

    // Preference and bundle keys
    public static final String IS_RESET_DEVICE_PWD = "IS_RESET_DEVICE_PWD";
    public static final String RESET_PWD_TYPE = "RESET_PWD_TYPE";
    public static final String RESET_STATE = "RESET_STATE";
    public static final String KEY_FORCE_MTS = "KEY_FORCE_MTS";
    public static final String KEY_RT_STREAM_OPTION = "KEY_RT_STREAM_OPTION";
    public static final String SDCARD_ERROR_TIP_KEY = "SDCARD_ERROR_TIP_KEY";

    // Event names
    public static final String DEVICE_ONLINE_STATUS = "DEVICE_ONLINE_STATUS";
    /**
     * Both aliases hold the same string, so listeners and posters using any of the three names
     * meet on one event.
     */
    public static final String EVENT_DEVICE_ONLINE_STATUS = DEVICE_ONLINE_STATUS;
    public static final String EVENT_DEVICE_STATUS = DEVICE_ONLINE_STATUS;
    public static final String EVENT_DEVICE_BATTERY = "EVENT_DEVICE_BATTERY";
    public static final String HEAD_ICON_SAVED = "HEAD_ICON_SAVED";
    /**
     * Same value as HEAD_ICON_SAVED, so the two names mean one event.
     */
    public static final String HEAD_ICON_CHANGED = HEAD_ICON_SAVED;
    public static final String HEAD_ICON_RESET = "HEAD_ICON_RESET";
    public static final String REFRESH_EMAIL_INFO_FLAG = "REFRESH_EMAIL_INFO_FLAG";
    public static final String DEVICE_ADD_EVENT = "DEVICE_ADD_EVENT";
    public static final String SWITCH_TO_DEVICE_TAB = "SWITCH_TO_DEVICE_TAB";
    public static final String DEVICE_TAB_SWITCHED = "DEVICE_TAB_SWITCHED";

    // Run-time state
    public static volatile boolean muteMode = false;
    /**
     * volatile makes a write visible to other threads at once, but a check followed by a write is
     * not atomic.
     */
    public static volatile boolean alarmMuteMode = false;
    public static volatile boolean forceRing = false;
    public static volatile boolean isTalking = false;
    public static volatile boolean isInCall = false;
    public static volatile boolean isCallPageShowing = false;
    public static volatile boolean sosPageShowing = false;
    public static volatile boolean checkPlaybackByFilename = false;
    /**
     * A read-modify-write such as requestIndex++ is not atomic even on a volatile field, so
     * concurrent increments can lose counts.
     */
    public static volatile int requestIndex = 0;
}
