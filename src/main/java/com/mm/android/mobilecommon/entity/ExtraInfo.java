/*
 * Mutable holder for a person-like record: a key, an int type, a nickname, an avatar URL, a phone,
 * an email, a country and a remark. The avatar, phone, email and country getters return "" instead
 * of null, while the key, nickname and remark getters pass null through.
 */
package com.mm.android.mobilecommon.entity;

public class ExtraInfo {
    private String key;
    private int type;
    private String nickname;
    private String avatarUrl;
    private String phone;
    private String email;
    private String country;
    private String remark;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl == null ? "" : avatarUrl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country == null ? "" : country;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Unlike the phone, email and similar getters, this returns null when no remark was set.
     */
    public String getRemark() {
        return remark;
    }
}
