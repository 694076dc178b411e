/*
 * Holds one image verification code: its id, the image string and its expiry time, with plain
 * accessors and a toString that prints them.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * 图片验证码Info
 */

public class UniImageValidCodeInfo extends DataInfo{

    private String codeId; //验证码ID
    private String image;
    /**
     * Stays 0 when never set.
     */
    private int expiredTime;

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getImage() {
        return image;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    @Override
    public String toString(){
        // Prints one "name == value" line per field; fields that were never set print as "null",
        // and the image string is printed in full.
        String str = "codeId == " + codeId +"\n"
                + "image == " + image + "\n"
                + "expiredTime == " + expiredTime;
        return str;
    }
}
