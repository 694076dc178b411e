/*
 * Holds one device's geofence settings as plain mutable fields with getters and setters; the
 * notification flag has no field of its own and reads and writes the picked flag.
 */
package com.mm.android.easy4ip.me.p_geofence;

/**
 * A device in the geofence settings: whether it is picked (the device list's switch), whether it
 * arms on arrival (mode 1) and on leaving (mode 2).
 */
public class GeofenceDevice {

    private String deviceId;
    private String deviceName;
    /**
     * Read and written both by isChecked/setChecked and by isNotificationOn/setNotificationOn, so
     * turning the notification off also unpicks the device, and the reverse.
     */
    private boolean checked;
    private boolean arriveEnabled;
    private boolean leaveEnabled;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isArriveEnabled() {
        return arriveEnabled;
    }

    public void setArriveEnabled(boolean arriveEnabled) {
        this.arriveEnabled = arriveEnabled;
    }

    public boolean isLeaveEnabled() {
        return leaveEnabled;
    }

    public void setLeaveEnabled(boolean leaveEnabled) {
        this.leaveEnabled = leaveEnabled;
    }

    /**
     * Returns the same checked field as isChecked; there is no separate notification state to keep
     * in step.
     */
    public boolean isNotificationOn() {
        return checked;
    }

    public void setNotificationOn(boolean notificationOn) {
        this.checked = notificationOn;
    }
}
