// Stand-in for the device SDK (native, static API). It talks to the devices that SimulatedDevice
// holds: login checks the user and password, a LAN search reports the simulated devices through
// the search callbacks, configs set on a device are kept and returned, account initialization sets
// the account of an uninitialized device. Configs travel as JSON (PacketData/ParseData). Like the
// SDK, calls answer true/false or a handle (0 on failure) and GetLastError gives the reason; of the
// Integer out parameters, QueryRecordFile's count is written into the caller's holder.
package com.company.NetSDK;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class INetSDK {
    public static final int NET_INVALID_HANDLE = 0x80000000 | 4;
    public static final int NET_ILLEGAL_PARAM = 0x80000000 | 7;
    public static final int NET_UNSUPPORTED = 0x80000000 | 21;
    public static final int NET_NOT_INITIALIZED = 0x80000000 | 154;

    private static final Gson GSON = new Gson();
    private static final AtomicLong HANDLES = new AtomicLong(0x10000);
    private static final Map<Long, SimulatedDevice> sessions = new ConcurrentHashMap<Long, SimulatedDevice>();
    private static final Map<Long, Boolean> searches = new ConcurrentHashMap<Long, Boolean>();
    private static volatile int lastError;

    public static int GetLastError() {
        return lastError;
    }

    private static boolean fail(int error) {
        lastError = error;
        return false;
    }

    public static boolean LogOpen(LOG_SET_PRINT_INFO info) {
        return true;
    }

    /**
     * The login mode and its parameter are ignored. Any simulated device at the address accepts
     * the login this way, whatever mode the SDK would use for the connection.
     */
    public static long LoginEx2(String ip, int port, String user, String password, int specCap, Object capParam,
                                NET_DEVICEINFO_Ex deviceInfo, Integer error) {
        SimulatedDevice device = SimulatedDevice.byAddress(ip, port);
        if (device == null) {
            fail(SimulatedDevice.ERROR_TIMEOUT);
            return 0;
        }
        int result = device.login(user, password);
        if (result != 0) {
            fail(result);
            return 0;
        }
        if (deviceInfo != null) {
            deviceInfo.nChanNum = device.channels;
            copy(device.serial, deviceInfo.sSerialNumber);
        }
        long handle = HANDLES.incrementAndGet();
        sessions.put(handle, device);
        lastError = 0;
        return handle;
    }

    public static boolean Logout(long handle) {
        return sessions.remove(handle) != null || fail(NET_INVALID_HANDLE);
    }

    private static SimulatedDevice session(long handle) {
        SimulatedDevice device = sessions.get(handle);
        if (device == null) {
            fail(NET_INVALID_HANDLE);
        }
        return device;
    }

    /**
     * The timeout is ignored here, as it is by every call of this class that takes one. Answers
     * come at once from the simulated device instead of waiting up to that time.
     */
    public static boolean QueryProductionDefinition(long handle, SDK_PRODUCTION_DEFNITION definition, int timeout) {
        SimulatedDevice device = session(handle);
        if (device == null) {
            return false;
        }
        definition.bPtz = device.ptz;
        return true;
    }

    /**
     * The device's rights get ids 1..n in the order they were added; its user holds them all.
     */
    public static boolean QueryUserInfoNew(long handle, USER_MANAGE_INFO_NEW info, int timeout) {
        SimulatedDevice device = session(handle);
        if (device == null) {
            return false;
        }
        List<String> names = device.rights;
        info.rightList = new OPR_RIGHT_NEW[names.size()];
        USER_MANAGE_INFO_NEW.USER_INFO_NEW user = new USER_MANAGE_INFO_NEW.USER_INFO_NEW();
        user.rights = new int[names.size()];
        for (int i = 0; i < names.size(); i++) {
            info.rightList[i] = new OPR_RIGHT_NEW();
            info.rightList[i].dwID = i + 1;
            info.rightList[i].name = names.get(i).toCharArray();
            user.rights[i] = i + 1;
        }
        user.name = device.user == null ? new char[0] : device.user.toCharArray();
        info.userList = new USER_MANAGE_INFO_NEW.USER_INFO_NEW[] {user};
        return true;
    }

    public static boolean InitDevAccount(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int timeout, Object reserved) {
        String mac = text(in.szMac);
        for (SimulatedDevice device : SimulatedDevice.all()) {
            if (device.mac.equalsIgnoreCase(mac)) {
                return initAccount(device, in);
            }
        }
        return fail(SimulatedDevice.ERROR_TIMEOUT);
    }

    public static boolean InitDevAccountByIP(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int timeout,
                                             Object reserved, String ip) {
        SimulatedDevice device = SimulatedDevice.byAddress(ip, 0);
        return device == null ? fail(SimulatedDevice.ERROR_TIMEOUT) : initAccount(device, in);
    }

    private static boolean initAccount(SimulatedDevice device, NET_IN_INIT_DEVICE_ACCOUNT in) {
        String user = text(in.szUserName);
        String password = text(in.szPwd);
        if (device.initialized) {
            return fail(NET_ILLEGAL_PARAM);
        }
        if (user.length() == 0 || password.length() == 0) {
            return fail(NET_ILLEGAL_PARAM);
        }
        device.cellPhone = text(in.szCellPhone);
        device.mail = text(in.szMail);
        device.initAccount(user, password);
        lastError = 0;
        return true;
    }

    /**
     * Each simulated device is reported once, on a new thread. After that the search sends nothing
     * more, though its handle stays open until StopSearchDevices. The SDK instead keeps reporting
     * devices as they answer on the LAN.
     */
    public static long StartSearchDevicesEx(final NET_IN_STARTSERACH_DEVICE in, NET_OUT_STARTSERACH_DEVICE out) {
        if (in == null || in.cbSearchDevices == null) {
            fail(NET_ILLEGAL_PARAM);
            return 0;
        }
        final long handle = HANDLES.incrementAndGet();
        searches.put(handle, Boolean.TRUE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (SimulatedDevice device : SimulatedDevice.all()) {
                    if (!searches.containsKey(handle)) {
                        return;
                    }
                    DEVICE_NET_INFO_EX2 info = new DEVICE_NET_INFO_EX2();
                    info.stuDevInfo = describe(device);
                    in.cbSearchDevices.invoke(handle, info);
                }
            }
        }).start();
        return handle;
    }

    public static long StartSearchDevices(final CB_fSearchDevicesCB callback) {
        if (callback == null) {
            fail(NET_ILLEGAL_PARAM);
            return 0;
        }
        final long handle = HANDLES.incrementAndGet();
        searches.put(handle, Boolean.TRUE);
        // As in the extended search, each simulated device is reported once, and then no more
        // calls come.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (SimulatedDevice device : SimulatedDevice.all()) {
                    if (!searches.containsKey(handle)) {
                        return;
                    }
                    callback.invoke(describe(device));
                }
            }
        }).start();
        return handle;
    }

    public static boolean StopSearchDevices(long handle) {
        return searches.remove(handle) != null || fail(NET_INVALID_HANDLE);
    }

    private static DEVICE_NET_INFO_EX describe(SimulatedDevice device) {
        DEVICE_NET_INFO_EX info = new DEVICE_NET_INFO_EX();
        info.iIPVersion = 4;
        copy(device.ip, info.szIP);
        info.nPort = device.port;
        copy(device.mac, info.szMac);
        copy(device.serial, info.szSerialNo);
        copy(device.serial, info.szDeviceID);
        copy(device.deviceType, info.szDetailType);
        // Bits 6-7 say 2 here for every device, whatever it is, so each found device offers a
        // password reset.
        info.byInitStatus = (byte) ((2 << 6) | (device.initialized ? 2 : 1));
        info.byPwdResetWay = (byte) ((device.cellPhone.length() > 0 ? 1 : 0) | (device.mail.length() > 0 ? 2 : 0));
        return info;
    }

    /**
     * The command is only recorded as text for the channel. The three parameters are ignored, and
     * nothing moves.
     */
    public static boolean SDKPTZControl(long handle, int channel, int command, int param1, int param2, int param3, boolean stop) {
        SimulatedDevice device = session(handle);
        if (device == null) {
            return false;
        }
        if (channel < 0 || channel >= device.channels) {
            return fail(NET_ILLEGAL_PARAM);
        }
        device.setConfig("PTZ#" + channel, command + (stop ? " stop" : " start"));
        return true;
    }

    public static boolean SetDeviceMode(long handle, int type, int value) {
        return SetDeviceMode(handle, type, (Object) Integer.valueOf(value));
    }

    public static boolean SetDeviceMode(long handle, int type, Object value) {
        SimulatedDevice device = session(handle);
        if (device == null) {
            return false;
        }
        device.setConfig("DeviceMode#" + type, GSON.toJson(value));
        return true;
    }

    /**
     * Fills each output object from what the device keeps for the command and channel; an output
     * the device keeps nothing for stays as it is.
     */
    public static boolean GetDevConfig(long handle, int channel, int command, Object[] output, Integer error, int timeout) {
        SimulatedDevice device = session(handle);
        if (device == null) {
            return false;
        }
        for (int i = 0; output != null && i < output.length; i++) {
            String json = device.getConfig(command + "#" + channel + "#" + i);
            if (json != null && output[i] != null) {
                fill(json, output[i]);
            }
        }
        return true;
    }

    public static boolean GetNewDevConfig(long handle, String command, int channel, char[] out, int size, Integer error, int timeout) {
        SimulatedDevice device = session(handle);
        if (device == null) {
            return false;
        }
        String json = device.getConfig(command + "#" + channel);
        return write(json == null ? "{}" : json, out, size);
    }

    public static boolean SetNewDevConfig(long handle, String command, int channel, char[] in, int size, Integer error,
                                          Integer restart, int timeout) {
        SimulatedDevice device = session(handle);
        if (device == null) {
            return false;
        }
        String json = read(in, size);
        if (json.length() == 0) {
            return fail(NET_ILLEGAL_PARAM);
        }
        device.setConfig(command + "#" + channel, json);
        return true;
    }

    /**
     * The command is ignored. The Java object goes out as Gson JSON of its fields, not as the
     * config text the SDK builds for that command; ParseData reads the same Gson form back.
     */
    public static boolean PacketData(String command, Object data, char[] buffer, int size) {
        return data != null ? write(GSON.toJson(data), buffer, size) : fail(NET_ILLEGAL_PARAM);
    }

    public static boolean ParseData(String command, char[] buffer, Object data, Object reserved) {
        if (buffer == null || data == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        try {
            fill(read(buffer, buffer.length), data);
            return true;
        } catch (RuntimeException e) {
            return fail(NET_ILLEGAL_PARAM);
        }
    }

    public static boolean SetMobileSubscribe(long handle, NET_MOBILE_PUSH_NOTIFY notify, Integer error, Integer restart, int timeout) {
        SimulatedDevice device = session(handle);
        if (device == null) {
            return false;
        }
        if (notify == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        device.setConfig("MobileSubscribe#" + notify.emServerType + "#" + text(notify.szRegisterID), GSON.toJson(notify));
        return true;
    }

    /**
     * The IO state would come back in the Integer, which Java cannot write; reported as not
     * supported.
     */
    public static boolean QueryIOControlState(long handle, int type, Object reserved, Integer state, int timeout) {
        return session(handle) != null && fail(NET_UNSUPPORTED);
    }

    /**
     * Lists the recordings the device keeps for the channel ("RecordFiles#<channel>", a JSON list of
     * NET_RECORDFILE_INFO) that overlap the span and match the type (0 all), as many as the array
     * holds. Like the native SDK, the number found is written into the Integer the caller passes.
     */
    public static boolean QueryRecordFile(long handle, int channel, int type, NET_TIME start, NET_TIME end, String cardId,
                                          NET_RECORDFILE_INFO[] files, Integer count, int timeout, boolean byTime) {
        SimulatedDevice device = session(handle);
        if (device == null) {
            return false;
        }
        if (files == null || count == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        String json = device.getConfig("RecordFiles#" + channel);
        NET_RECORDFILE_INFO[] kept = json == null ? new NET_RECORDFILE_INFO[0] : GSON.fromJson(json, NET_RECORDFILE_INFO[].class);
        int found = 0;
        for (NET_RECORDFILE_INFO file : kept) {
            if (found < files.length && (type == 0 || file.nRecordFileType == type)
                    && seconds(file.starttime) < seconds(end) && seconds(file.endtime) > seconds(start)) {
                file.ch = channel;
                files[found++] = file;
            }
        }
        writeInt(count, found);
        return true;
    }

    private static long seconds(NET_TIME time) {
        return ((((time.dwYear * 13L + time.dwMonth) * 32 + time.dwDay) * 24 + time.dwHour) * 60 + time.dwMinute) * 60 + time.dwSecond;
    }

    /** Writes into the caller's Integer holder, as the native SDK does through JNI. */
    private static void writeInt(Integer holder, int value) {
        try {
            Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            unsafe.putInt(holder, unsafe.objectFieldOffset(Integer.class.getDeclaredField("value")), value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fills the disk list from the "DiskState" the device keeps (a device given none has no disk).
     */
    public static boolean QueryDiskState(long handle, SDK_HARDDISK_STATE state, int timeout) {
        SimulatedDevice device = session(handle);
        if (device == null) {
            return false;
        }
        String json = device.getConfig("DiskState");
        if (json != null) {
            fill(json, state);
        } else {
            state.dwDiskNum = 0;
        }
        return true;
    }

    /**
     * Formats the device's disks: each disk the device keeps gets all of its volume free.
     */
    public static boolean FormatDisk(long handle, NET_DEV_DISKSTATE disk, int timeout) {
        // The disk argument is ignored, and every disk the device keeps is formatted. The SDK
        // formats the disk it is given.
        SimulatedDevice device = session(handle);
        if (device == null) {
            return false;
        }
        String json = device.getConfig("DiskState");
        SDK_HARDDISK_STATE state = json == null ? null : GSON.fromJson(json, SDK_HARDDISK_STATE.class);
        if (state == null || state.dwDiskNum <= 0) {
            return fail(NET_ILLEGAL_PARAM);
        }
        for (int i = 0; i < state.dwDiskNum && i < state.stDisks.length; i++) {
            state.stDisks[i].dwFreeSpace = state.stDisks[i].dwVolume;
        }
        device.setConfig("DiskState", GSON.toJson(state));
        return true;
    }

    /**
     * Changes the password of the device's user; the old password must match.
     */
    public static boolean ModifyPassword(long handle, String user, String oldPassword, String newPassword, int timeout) {
        SimulatedDevice device = session(handle);
        if (device == null) {
            return false;
        }
        if (newPassword == null || newPassword.length() == 0) {
            return fail(NET_ILLEGAL_PARAM);
        }
        if (!device.accepts(user, oldPassword)) {
            return fail(SimulatedDevice.ERROR_PASSWORD);
        }
        device.password = newPassword;
        lastError = 0;
        return true;
    }

    /** Device code of a reset whose security code does not match. */
    public static final int ERROR_SECURITY_CODE = 1018;

    /**
     * Describes how the password of the device with this MAC can be reset: its reserved phone and
     * the reset QR text, "RST:A2:" followed by the MAC (characters 5 and 6 give the reset version).
     */
    public static boolean GetResetDescription(String mac, NET_OUT_DESCRIPTION_FOR_RESET_PWD out, int timeout) {
        SimulatedDevice device = byMac(mac);
        if (device == null) {
            return fail(SimulatedDevice.ERROR_TIMEOUT);
        }
        if (!device.initialized) {
            return fail(NET_ILLEGAL_PARAM);
        }
        copy(device.cellPhone, out.szCellPhone);
        copy("RST:A2:" + device.mac, out.pQrCode);
        lastError = 0;
        return true;
    }

    /**
     * Sets a new password for the user of the device with this MAC; the security code must be the
     * one the device last had sent ("ResetCode"), and it is used up. A reserved phone given
     * replaces the device's one.
     */
    public static boolean ResetPassword(String mac, String user, String password, String securityCode, String reservedPhone,
                                        int timeout) {
        SimulatedDevice device = byMac(mac);
        if (device == null) {
            return fail(SimulatedDevice.ERROR_TIMEOUT);
        }
        String code = device.getConfig("ResetCode");
        if (code == null || !code.equals(securityCode)) {
            return fail(ERROR_SECURITY_CODE);
        }
        if (password == null || password.length() == 0) {
            return fail(NET_ILLEGAL_PARAM);
        }
        device.setConfig("ResetCode", "");
        if (reservedPhone != null && reservedPhone.length() > 0) {
            device.cellPhone = reservedPhone;
        }
        device.initAccount(user, password);
        lastError = 0;
        return true;
    }

    private static SimulatedDevice byMac(String mac) {
        for (SimulatedDevice device : SimulatedDevice.all()) {
            if (device.mac.equalsIgnoreCase(mac == null ? "" : mac.trim())) {
                return device;
            }
        }
        return null;
    }

    private static void fill(String json, Object target) {
        Object parsed = GSON.fromJson(json, target.getClass());
        if (parsed == null) {
            return;
        }
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, field.get(parsed));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static boolean write(String text, char[] buffer, int size) {
        int limit = Math.min(size, buffer == null ? 0 : buffer.length);
        if (text.length() >= limit) {
            return fail(NET_ILLEGAL_PARAM);
        }
        text.getChars(0, text.length(), buffer, 0);
        buffer[text.length()] = 0;
        return true;
    }

    private static String read(char[] buffer, int size) {
        int end = 0;
        int limit = Math.min(size, buffer.length);
        while (end < limit && buffer[end] != 0) {
            end++;
        }
        return new String(buffer, 0, end);
    }

    private static String text(byte[] bytes) {
        int end = 0;
        while (bytes != null && end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return bytes == null ? "" : new String(bytes, 0, end).trim();
    }

    private static void copy(String text, byte[] target) {
        byte[] bytes = (text == null ? "" : text).getBytes();
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length - 1));
    }
}
