/*
 * Describes one friend a device is shared with, as plain fields with getters and setters; the
 * class itself checks nothing, so accountStatus, function and the other values are whatever the
 * caller or converter put in.
 */
package com.mm.android.mobilecommon.entity.share;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A friend a device is shared with. accountStatus is "unregistered" for an account that does
 * not exist yet; function is the ability mask of the shared functions.
 */
public class ShareFriendInfo extends DataInfo {

    /**
     * A primitive long, so an unset user id reads as 0 rather than null.
     */
    private long userId;
    private String account;
    private String accountStatus;
    private String accountHash;
    private String nickName;
    private String userIcon;
    /**
     * Kept as text; the class does not parse or check the time format.
     */
    private String shareTime;
    private String friendAlias;
    /**
     * Each bit of this int stands for one shared function; test one with function & mask, for
     * example 5 (binary 101) holds the masks 1 and 4.
     */
    private int function;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getAccountHash() {
        return accountHash;
    }

    public void setAccountHash(String accountHash) {
        this.accountHash = accountHash;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    public String getFriendAlias() {
        return friendAlias;
    }

    public void setFriendAlias(String friendAlias) {
        this.friendAlias = friendAlias;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }
}
