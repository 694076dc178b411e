/*
 * Holds one device channel's power-source type and up to three charge readings kept as strings,
 * and turns them into an int. The type checks sort the source into battery, adapter or
 * battery-plus-adapter, and a missing type counts as battery. The has* checks treat null, empty or
 * "-1" as absent. The two int getters each return the first present reading, but they search in
 * opposite orders and differ on bad text: getDefaultElectric throws NumberFormatException, while
 * getMinElectric returns -1.
 */
package com.mm.android.mobilecommon.entity.things;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.DataInfo;

public class DeviceEletricInfo extends DataInfo {
    public static final String BATTTERY = "battery";
    public static final String ADAPTER = "adapter";
    public static final String BATTERY_ADAPTER = "batteryAdapter";

    private String type;
    private String electric;
    private String alkElec;
    private String litElec;
    private int channelId;


    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * A null or empty type also counts as battery, so an unreported type reads as battery and both
     * isAdapter and isBatteryAdapter stay false.
     */
    public boolean isBattery() {
        return TextUtils.isEmpty(type) || BATTTERY.equals(type);
    }

    public boolean isAdapter() {
        return ADAPTER.equals(type);
    }

    public boolean isBatteryAdapter() {
        return BATTERY_ADAPTER.equals(type);
    }

    public boolean hasElectric() {
        // "-1" counts the same as no value, so a reading of "-1" is never parsed by either getter.
        return !TextUtils.isEmpty(electric) && !"-1".equals(electric);
    }

    public boolean hasAlkElec() {
        return !TextUtils.isEmpty(alkElec) && !"-1".equals(alkElec);
    }

    public boolean hasLitElec() {
        return !TextUtils.isEmpty(litElec) && !"-1".equals(litElec);
    }

    /**
     * Searches electric, then alkElec, then litElec, and returns 0 when none is present. For
     * example, electric "-1", alkElec "80" and litElec "60" give 80.
     */
    public int getDefaultElectric() {
        if (hasElectric()) {
            return Integer.parseInt(electric);
        } else if (hasAlkElec()) {
            return Integer.parseInt(alkElec);
        } else if (hasLitElec()) {
            return Integer.parseInt(litElec);
        } else {
            return 0;
        }
    }

    /**
     * 获取电量，优先锂电、其次碱性电池、最后普通电量
     * 如果都没有或无法解析，就返回-1
     */
    public int getMinElectric() {
        if (!hasElectric() && !hasAlkElec() && !hasLitElec()) {
            return -1;
        }
        try {
            // With the same example, electric "-1", alkElec "80" and litElec "60", this returns
            // 60, because litElec is checked first.
            if (hasLitElec()) {
                return Integer.parseInt(litElec);
            } else if (hasAlkElec()) {
                return Integer.parseInt(alkElec);
            } else if (hasElectric()) {
                return Integer.parseInt(electric);
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getElectric() {
        return electric;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    public String getAlkElec() {
        return alkElec;
    }

    public void setAlkElec(String alkElec) {
        this.alkElec = alkElec;
    }

    public String getLitElec() {
        return litElec;
    }

    public void setLitElec(String litElec) {
        this.litElec = litElec;
    }

}
