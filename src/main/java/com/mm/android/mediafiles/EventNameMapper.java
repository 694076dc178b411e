/*
 * Maps real-play analytics event codes to the names reported for them; codes not listed come back
 * unchanged.
 */
package com.mm.android.mediafiles;

public class EventNameMapper {
    public static String mapEventName(String eventName) {
        // Switching on a String calls hashCode on it, so a null eventName throws
        // NullPointerException instead of being returned.
        switch (eventName) {
            case "A03_realPlay_fullScreen_switch":
                eventName = "previewSwitchScreen";
                break;
            case "A04_realPlay_PTZ":
                eventName = "previewOperatePTZ";
                break;
            case "A05_realPlay_record":
                eventName = "previewVideoRecord";
                break;
            case "A06_realPlay_snapshot":
                eventName = "previewVideoRecord";
                break;
            case "A07_realPlay_soundSwitch":
                eventName = "previewClickAudio";
                break;
            case "A11_realPlay_talk":
                eventName = "previewIntercom";
                break;
        }
        return eventName;
    }
}
