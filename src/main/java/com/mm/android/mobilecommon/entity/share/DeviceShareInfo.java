/*
 * Holds the sharing state of one device: share counts and the list of friends it is shared with,
 * each a ShareFriendInfo; the class does not tie the counts to the list's size, so callers must
 * set both.
 */
package com.mm.android.mobilecommon.entity.share;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.ArrayList;

/**
 * Sharing of a device: the share count, how many more are allowed and the friends it is
 * shared with.
 */
public class DeviceShareInfo extends DataInfo {

    /**
     * Kept as a string, unlike the int counts below, so a caller comparing it with them must parse
     * it first.
     */
    private String shareCount;
    private int allowShareCount;
    private int leftShareCount;
    private int defaultNum;
    /**
     * Null until set; the getter hands out the stored list itself, so changes made through it
     * change this object.
     */
    private ArrayList<ShareFriendInfo> shareFriendInfolist;

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public int getAllowShareCount() {
        return allowShareCount;
    }

    public void setAllowShareCount(int allowShareCount) {
        this.allowShareCount = allowShareCount;
    }

    public int getLeftShareCount() {
        return leftShareCount;
    }

    public void setLeftShareCount(int leftShareCount) {
        this.leftShareCount = leftShareCount;
    }

    public int getDefaultNum() {
        return defaultNum;
    }

    public void setDefaultNum(int defaultNum) {
        this.defaultNum = defaultNum;
    }

    public ArrayList<ShareFriendInfo> getShareFriendInfolist() {
        return shareFriendInfolist;
    }

    public void setShareFriendInfolist(ArrayList<ShareFriendInfo> shareFriendInfolist) {
        this.shareFriendInfolist = shareFriendInfolist;
    }
}
