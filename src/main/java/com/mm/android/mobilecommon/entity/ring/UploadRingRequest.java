/*
 * Plain holder of a ringtone-adding request; the audio type is stored as a RingType enum but read
 * back only through getRingType, as its constant name.
 */
package com.mm.android.mobilecommon.entity.ring;

import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * A custom ringtone to add: its name, the address it was uploaded to and its audio type.
 */
public class UploadRingRequest {

    public enum RingType {
        aac
    }

    private String name;
    private String url;
    private DHDevice.RelateType relateType;
    private RingType type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DHDevice.RelateType getRelateType() {
        return relateType;
    }

    public void setRelateType(DHDevice.RelateType relateType) {
        this.relateType = relateType;
    }

    public void setType(RingType type) {
        this.type = type;
    }

    /**
     * Returns the enum constant's name, for example "aac" after setType(RingType.aac), or null
     * when no type was set.
     */
    public String getRingType() {
        return type == null ? null : type.name();
    }
}
