/*
 * Holds one accessory's state from a gateway reply as plain fields, each with a getter and a
 * setter and no checks or derived values. It extends DataInfo, so it can travel between screens as
 * a Serializable. It does not override getUuid, so it has no list key of its own.
 */
package com.mm.android.mobilecommon.entity;

/**
 * The state of an accessory being paired, as the gateway reports it.
 */
public class AddApResult extends DataInfo {

    /**
     * Being a primitive, exist is false until setExist is called, so an object never set looks the
     * same as one set to false.
     */
    private boolean exist;
    private String apName;
    private String apType;
    private String apModel;
    private String apVersion;
    private String apStatus;
    private String apEnable;
    private String ioType;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public String getApName() {
        return apName;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public String getApModel() {
        return apModel;
    }

    public void setApModel(String apModel) {
        this.apModel = apModel;
    }

    public String getApVersion() {
        return apVersion;
    }

    public void setApVersion(String apVersion) {
        this.apVersion = apVersion;
    }

    public String getApStatus() {
        return apStatus;
    }

    public void setApStatus(String apStatus) {
        this.apStatus = apStatus;
    }

    public String getApEnable() {
        return apEnable;
    }

    public void setApEnable(String apEnable) {
        this.apEnable = apEnable;
    }

    public String getIoType() {
        return ioType;
    }

    public void setIoType(String ioType) {
        this.ioType = ioType;
    }
}
