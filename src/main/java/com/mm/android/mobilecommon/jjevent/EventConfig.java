package com.mm.android.mobilecommon.jjevent;

/**
 * Switches of the event reporter. trackingDisabled follows the user experience plan; debug mode
 * lasts one day from debugModeTime.
 */
public class EventConfig {

    public static boolean trackingDisabled = false;
    public static boolean debugMode = false;
    public static long debugModeTime = 0;
}
