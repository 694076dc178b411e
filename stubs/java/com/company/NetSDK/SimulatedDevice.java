// Part of the device SDK stand-in: the devices it simulates, kept in memory. Nothing is
// predefined; the app or a test adds devices with add(). A device keeps the configs it is given
// and returns them, and checks the user and password of a login.
package com.company.NetSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimulatedDevice {
    /** Error codes as the device SDK reports them (0x80000000 | code). */
    public static final int ERROR_PASSWORD = 0x80000000 | 100;
    public static final int ERROR_USER = 0x80000000 | 101;
    public static final int ERROR_TIMEOUT = 0x80000000 | 102;
    public static final int ERROR_LOCKED = 0x80000000 | 104;
    public static final int MAX_LOGIN_FAILURES = 5;

    private static final List<SimulatedDevice> devices = new CopyOnWriteArrayList<SimulatedDevice>();

    public final String serial;
    public final String ip;
    public final int port;
    public final int channels;
    public String mac = "";
    public String deviceType = "";
    public String user;
    public String password;
    /** false until an account is set; an uninitialized device takes no login. */
    public boolean initialized = true;
    public String cellPhone = "";
    public String mail = "";
    /** What the product definition reports. */
    public boolean ptz;
    /** Names of the rights the device defines; its user holds all of them. */
    public final List<String> rights = new CopyOnWriteArrayList<String>();
    private int loginFailures;
    private final Map<String, String> configs = new ConcurrentHashMap<String, String>();

    private SimulatedDevice(String serial, String ip, int port, String user, String password, int channels) {
        this.serial = serial;
        this.ip = ip;
        this.port = port;
        this.user = user;
        this.password = password;
        this.channels = channels;
    }

    /**
     * Adds a device answering at ip:port, or replaces the one with the same serial.
     */
    public static SimulatedDevice add(String serial, String ip, int port, String user, String password, int channels) {
        SimulatedDevice device = new SimulatedDevice(serial, ip, port, user, password, channels);
        SimulatedDevice old = bySerial(serial);
        if (old != null) {
            devices.remove(old);
        }
        devices.add(device);
        return device;
    }

    public static void remove(String serial) {
        SimulatedDevice device = bySerial(serial);
        if (device != null) {
            devices.remove(device);
        }
    }

    public static SimulatedDevice bySerial(String serial) {
        for (SimulatedDevice device : devices) {
            if (device.serial.equals(serial)) {
                return device;
            }
        }
        return null;
    }

    public static SimulatedDevice byAddress(String ip, int port) {
        for (SimulatedDevice device : devices) {
            if (device.ip.equals(ip) && (port <= 0 || device.port == port)) {
                return device;
            }
        }
        return null;
    }

    public static List<SimulatedDevice> all() {
        return new ArrayList<SimulatedDevice>(devices);
    }

    public boolean accepts(String user, String password) {
        return initialized && this.user != null && this.user.equals(user)
                && this.password != null && this.password.equals(password);
    }

    /**
     * 0 when the login is accepted, else the device SDK's error code. After MAX_LOGIN_FAILURES
     * wrong passwords in a row the account is locked.
     */
    public synchronized int login(String user, String password) {
        if (!initialized || this.user == null || !this.user.equals(user)) {
            return ERROR_USER;
        }
        if (loginFailures >= MAX_LOGIN_FAILURES) {
            return ERROR_LOCKED;
        }
        if (this.password == null || !this.password.equals(password)) {
            loginFailures++;
            return loginFailures >= MAX_LOGIN_FAILURES ? ERROR_LOCKED : ERROR_PASSWORD;
        }
        loginFailures = 0;
        return 0;
    }

    public synchronized int getLeftLoginTimes() {
        return MAX_LOGIN_FAILURES - loginFailures;
    }

    /**
     * Sets the account of an uninitialized device, or after a password reset.
     */
    public synchronized void initAccount(String user, String password) {
        this.user = user;
        this.password = password;
        this.initialized = true;
        this.loginFailures = 0;
    }

    public String getConfig(String name) {
        return configs.get(name);
    }

    public void setConfig(String name, String value) {
        configs.put(name, value);
    }
}
