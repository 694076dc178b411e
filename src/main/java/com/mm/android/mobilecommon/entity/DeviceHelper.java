/*
 * Static helpers that turn device strings into typed values and back. parseAbilities turns ability
 * text into an int bit mask, while containsItem and containsAnyItem test comma-separated ability
 * lists item by item. getDeviceType maps a model string to a DHDevice.DeviceType, and
 * isNotArcDevice checks a device's catalog against ARC. getSnCode, getChannelIndex and the two
 * buildUuid methods split and join '$'-separated uuid strings. The methods keep no shared state
 * and can be called in any order.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.LogUtils;

public class DeviceHelper {
    public static final String TAG = "c";

    /**
     * Each ability is found by case-sensitive substring search, not by splitting, and sets its own
     * bit; null gives 0. Case keeps similar names apart: "localVideoRecord" sets only 0x20,
     * because "videoRecord" with a lower-case v does not occur inside it. "videoMonitor,alarmMsg"
     * gives 0x01 | 0x04 = 0x05.
     */
    public static int parseAbilities(String abilities) {
        if (abilities == null) {
            return 0;
        }
        int result = 0;
        if (abilities.contains("videoMonitor")) {
            result |= 0x01;
        }
        if (abilities.contains("configure")) {
            result |= 0x02;
        }
        if (abilities.contains("alarmMsg")) {
            result |= 0x04;
        }
        if (abilities.contains("videoRecord")) {
            result |= 0x08;
        }
        if (abilities.contains("realtime")) {
            result |= 0x010;
        }
        if (abilities.contains("localVideoRecord")) {
            result |= 0x20;
        }
        if (abilities.contains("cloudRecordManage")) {
            result |= 0x40;
        }
        if (abilities.contains("seniorConfigure")) {
            result |= 0x80;
        }
        if (abilities.contains("apAlarmMsg")) {
            result |= 0x100;
        }
        if (abilities.contains("apConfigure")) {
            result |= 0x200;
        }
        return result;
    }


    /**
     * The first matching branch wins, so the order of the checks decides the result, and anything
     * that matches no branch stays UNKNOWN. Strings containing "IPC" go through their own nested
     * chain, where "C15-T" is tested before "TC15" and "TC3". For example, "IPC-C15-T" gives
     * IPC_TK3, and a plain "IPC-X" gives IPC.
     */
    public static DHDevice.DeviceType getDeviceType(String type) {
        DHDevice.DeviceType deviceType = DHDevice.DeviceType.UNKNOWN;
        // TextUtils.isEmpty is also true for null, so both checks give UNKNOWN.
        if (type == null || TextUtils.isEmpty(type)) {
            deviceType = DHDevice.DeviceType.UNKNOWN;
        } else if (type.contains("IPC")) {
            if (type.contains("C15-T")) {
                deviceType = DHDevice.DeviceType.IPC_TK3;
            } else if (type.contains("TC15")) {
                deviceType = DHDevice.DeviceType.IPC_TC3;
            } else if (type.contains("KW12")) {
                deviceType = DHDevice.DeviceType.IPC_KW12W;
            } else if (type.contains("HFW")) {
                deviceType = DHDevice.DeviceType.IPC_HFW;
            } else if (type.contains("HDW")) {
                deviceType = DHDevice.DeviceType.IPC_HDW;
            } else if (type.contains("TC3")) {
                deviceType = DHDevice.DeviceType.IPC_TC3;
            } else if (type.contains("TK3")) {
                deviceType = DHDevice.DeviceType.IPC_TK3;
            } else {
                deviceType = DHDevice.DeviceType.IPC;
            }
        } else if (type.contains("TC3")) {
            deviceType = DHDevice.DeviceType.IPC_TC3;
        } else if (type.contains("TK3")) {
            deviceType = DHDevice.DeviceType.IPC_TK3;
        } else if (type.endsWith("CK1")) {
            deviceType = DHDevice.DeviceType.IPC_KW12W;
        } else if (type.endsWith("CQ1")) {
            deviceType = DHDevice.DeviceType.IPC_HFW;
        } else if (type.endsWith("CH1")) {
            deviceType = DHDevice.DeviceType.IPC_HDW;
        } else if (type.contains("DVR")) {
            deviceType = DHDevice.DeviceType.DVR;
        } else if (type.contains("NVR")) {
            deviceType = DHDevice.DeviceType.NVR;
        } else if (type.equals("G10")) {
            deviceType = DHDevice.DeviceType.BOX;
        } else if (type.contains("G1")) {
            deviceType = DHDevice.DeviceType.G1;
        } else if (type.equals("CE-A-TK1")) {
            deviceType = DHDevice.DeviceType.IPC_TK1;
        } else if (type.startsWith("CE-C")) {
            deviceType = DHDevice.DeviceType.IPC_TC1;
        } else if (type.endsWith("TP1")) {
            deviceType = DHDevice.DeviceType.IPDOME;
        }else if (type.contains("IHG")) {
            deviceType = DHDevice.DeviceType.BOX;
        } else if (type.equals("PIR")) {
            deviceType = DHDevice.DeviceType.INFRARED_SENSOR;
        } else if (type.equals("IS")) {
            deviceType = DHDevice.DeviceType.JACK;
        } else if (type.equals("MV")) {
            deviceType = DHDevice.DeviceType.MOVE_SENSOR;
        } else if (type.equals("CameraAlarm")) {
            deviceType = DHDevice.DeviceType.CameraAlarm;
        } else if (type.equals("NVR")) {
            deviceType = DHDevice.DeviceType.NVR;
        } else if (type.equals("DVR")) {
            deviceType = DHDevice.DeviceType.DVR;
        } else if (type.contains("HCVR")) {
            deviceType = DHDevice.DeviceType.HCVR;
        } else if ("WP2".equals(type)) {
            deviceType = DHDevice.DeviceType.WP2;
        } else if ("WP3".equals(type)) {
            deviceType = DHDevice.DeviceType.WP3;
        } else if ("WM1".equals(type)) {
            deviceType = DHDevice.DeviceType.WM1;
        } else if ("WD1".equals(type)) {
            deviceType = DHDevice.DeviceType.WD1;
        } else if ("WR1".equals(type)) {
            deviceType = DHDevice.DeviceType.WR1;
        } else if ("WE1".equals(type)) {
            deviceType = DHDevice.DeviceType.WE1;
        }else if (TextUtils.equals("CE-TC5S", type)) {
            deviceType = DHDevice.DeviceType.CE_TC5S;
        } else if(TextUtils.equals("K4S", type) || TextUtils.equals("K1", type) ||
                TextUtils.equals("K6", type)){
            deviceType = DHDevice.DeviceType.LOCK;
        } else if(TextUtils.equals("WL1", type)){
            deviceType = DHDevice.DeviceType.WL1;
        } else if(TextUtils.equals("WS1", type)){
            deviceType = DHDevice.DeviceType.WS1;
        } else if (TextUtils.equals("K5", type)){
            deviceType = DHDevice.DeviceType.K5;
        } else if (TextUtils.equals("WT1", type)){
            deviceType = DHDevice.DeviceType.WT1;
        } else if(TextUtils.equals("HY-SAM-1000-E1", type)){
            deviceType = DHDevice.DeviceType.SAM1000;
        } else if(TextUtils.equals("HY-SA-K923-E1", type)){
            deviceType = DHDevice.DeviceType.SAK923;
        } else if(TextUtils.equals("DH-HY-GAS-K9A-E1", type)){
            deviceType = DHDevice.DeviceType.GASK9A;
        } else if(TextUtils.equals("TP7", type)){
            deviceType = DHDevice.DeviceType.TP7;
        } else if("WM2".equals(type)) {
            deviceType = DHDevice.DeviceType.WM2;
        } else if(TextUtils.equals("K8", type)){
            deviceType = DHDevice.DeviceType.K8;
        }
        return deviceType;
    }

    /**
     * Compares the catalog with the ARC enum name, ignoring case. A null catalog is not equal, so
     * it yields true. dhDevice itself must be non-null.
     */
    public static boolean isNotArcDevice(DHDevice dhDevice) {
        boolean isNotArcDeivce = false;
        String catalog = dhDevice.getCatalog();
        String arcString = DHDevice.DeviceCatalog.ARC.name();
        if (!arcString.equalsIgnoreCase(catalog)) {
            isNotArcDeivce = true;
        }
        return isNotArcDeivce;
    }


    /**
     * Returns the text before the first '$', for example "ABC$0$1" gives "ABC". An empty or null
     * uuid, or one without '$', gives "".
     */
    public static String getSnCode(String uuid){
        String tempSnCode = "";
        if(!TextUtils.isEmpty(uuid) && uuid.contains("$")){
            tempSnCode = uuid.substring(0, uuid.indexOf('$'));
            LogUtils.log("TAG","snCode : " + tempSnCode);
            return tempSnCode;
        }
        return tempSnCode;
    }

    /**
     * Takes the text after the last '$' and keeps it only if it is all digits; otherwise it
     * returns "-1". "ABC$0$5" gives "5", while "ABC$" and "ABC$0$x" both give "-1".
     */
    public static String getChannelIndex(String uuid){
        String channelIndex ;
        String tempChannelIndex = "-1";
        if(!TextUtils.isEmpty(uuid) && uuid.contains("$")){
            channelIndex = uuid.substring(uuid.lastIndexOf('$')+1, uuid.length());
            if (!TextUtils.isEmpty(channelIndex) && channelIndex.matches("\\d+")) {
                tempChannelIndex = channelIndex;
            }
        }
        return tempChannelIndex;
    }

    /**
     * Joins the parts in the order sn, channelIndex, logicChannel with '$'. String concatenation
     * writes a null argument as "null".
     */
    public static String buildUuid(String deviceSn, String logicChannel, String channelIndex){
        String uuid =  deviceSn + "$" + channelIndex + "$" + logicChannel;
        LogUtils.log("TAG","uuid : " + uuid);
        return uuid;
    }

    /**
     * Same layout as buildUuid, but the int index is written in decimal, so ("SN", "2", 0) gives
     * "SN$0$2".
     */
    public static String buildUuidWithIndex(String deviceSn, String logicChannel, int channelIndex) {
        String uuid = deviceSn + "$" + channelIndex + "$" + logicChannel;
        LogUtils.log("TAG", "uuid : " + uuid);
        return uuid;
    }

    /**
     * Unlike parseAbilities, this matches whole comma-separated items, ignoring case, and does not
     * trim them: in "a, b" the item " b" does not match "b". searchItem must be non-null whenever
     * abilities is non-empty.
     */
    public static boolean containsItem(String abilities, String searchItem) {
        if (TextUtils.isEmpty(abilities)) {
            return false;
        }
        String[] items = abilities.split(",");
        for (String item : items) {
            if (searchItem.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true on the first list item that equals any search item, ignoring case. With no
     * search items, or an empty abilities string, it returns false.
     */
    public static boolean containsAnyItem(String abilities, String... searchItems) {
        if (TextUtils.isEmpty(abilities)) {
            return false;
        }
        String[] items = abilities.split(",");
        for (String item : items) {
            for (String s : searchItems) {
                if (s.equalsIgnoreCase(item)) {
                    return true;
                }
            }
        }
        return false;
    }
}
