/*
 * Holds the signed-in user's profile as plain accessors, with the avatar in a nested UserIcon;
 * getHeadIconUrl reads through it and returns null instead of failing when no icon is set. The
 * avatar record is Serializable, and its public fields are read and written directly rather than
 * through accessors.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.io.Serializable;

/**
 * The signed-in user. userType is 0 for an own account, 1 for Facebook and 2 for WeChat
 * sign-in. preCountry is the country before the last change.
 */
public class UniUserInfo extends DataInfo {

    /**
     * A primitive long, so an unset id reads as 0.
     */
    private long userId;
    /**
     * Kept as a raw int; the class does not map it to names or check its range.
     */
    private int userType;
    private String nickName;
    private String phone;
    private String email;
    private String country;
    private String preCountry;
    private String areaCode;
    private String entryUrl;
    /**
     * A second entry address kept beside entryUrl; the two are set and read independently.
     */
    private String entryUrlV2;
    private String weixinName;
    private String facebookName;
    private UserIcon userIcon;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPreCountry() {
        return preCountry;
    }

    public void setPreCountry(String preCountry) {
        this.preCountry = preCountry;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getEntryUrl() {
        return entryUrl;
    }

    public void setEntryUrl(String entryUrl) {
        this.entryUrl = entryUrl;
    }

    public String getEntryUrlV2() {
        return entryUrlV2;
    }

    public void setEntryUrlV2(String entryUrlV2) {
        this.entryUrlV2 = entryUrlV2;
    }

    public String getWeixinName() {
        return weixinName;
    }

    public void setWeixinName(String weixinName) {
        this.weixinName = weixinName;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public UserIcon getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(UserIcon userIcon) {
        this.userIcon = userIcon;
    }

    /**
     * Guards only a missing UserIcon; when an icon is present but its avatarUrl is unset, the
     * result is null as well.
     */
    public String getHeadIconUrl() {
        return userIcon == null ? null : userIcon.avatarUrl;
    }
    /**
     * The avatar address and its MD5; lastMD5 is the MD5 of the avatar saved on the phone.
     */
    public static class UserIcon implements Serializable {
        public String avatarUrl;
        /**
         * MD5 of the avatar at avatarUrl; when it equals lastMD5, the copy on the phone has the
         * same content.
         */
        public String avatarMD5;
        public String lastMD5;
    }
}
