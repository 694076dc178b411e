/*
 * Plain holder for a linked device and channel id, three position-like doubles, a preset flag, a
 * count and an exceed flag. Each setter stores its argument unchanged and each getter returns it.
 * Numeric fields start at 0 or false and strings start at null until they are set.
 */
package com.mm.android.mobilecommon.entity;

public class LinkageInfo extends DataInfo{
    private double   mHorizontal;
    private double   mVertical;
    private double   mZoom;
    private String   mLinkDeviceId;
    private String   mLinkChannelId;
    private boolean  mHasPreset;
    private int mNum;
    /**
     * The old device and channel ids are fields separate from the current ones. Nothing here
     * copies one pair into the other, so callers must set both pairs themselves.
     */
    private String mOldLinkDeviceId;
    private String mOldLinkChannelId;
    /**
     * Set through setIsExceed and read through getIsExceed. The getter does not use the usual isX
     * naming.
     */
    private boolean isExceed;

    public double getHorizontal() {
        return mHorizontal;
    }

    public void setHorizontal(double mHorizontal) {
        this.mHorizontal = mHorizontal;
    }

    public double getVertical() {
        return mVertical;
    }

    public void setVertical(double mVertical) {
        this.mVertical = mVertical;
    }

    public double getZoom() {
        return mZoom;
    }

    public void setZoom(double mZoom) {
        this.mZoom = mZoom;
    }

    public String getLinkDeviceId() {
        return mLinkDeviceId;
    }

    public void setLinkDeviceId(String mLinkDeviceId) {
        this.mLinkDeviceId = mLinkDeviceId;
    }

    public String getLinkChannelId() {
        return mLinkChannelId;
    }

    public void setLinkChannelId(String mLinkChannelId) {
        this.mLinkChannelId = mLinkChannelId;
    }

    public boolean isHasPreset() {
        return mHasPreset;
    }

    public void setHasPreset(boolean mHasPreset) {
        this.mHasPreset = mHasPreset;
    }

    public int getNum() { return mNum; }

    public void setNum(int num) {
        mNum = num;
    }

    public String getOldLinkDeviceId() {
        return mOldLinkDeviceId;
    }

    public void setOldLinkDeviceId(String mOldLinkDeviceId) {
        this.mOldLinkDeviceId = mOldLinkDeviceId;
    }

    public String getOldLinkChannelId() {
        return mOldLinkChannelId;
    }

    public void setOldLinkChannelId(String mOldLinkChannelId) {
        this.mOldLinkChannelId = mOldLinkChannelId;
    }

    public void setIsExceed(boolean isExceed) {
        this.isExceed = isExceed;
    }

    public boolean getIsExceed() {
        return isExceed;
    }
}
