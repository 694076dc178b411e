package com.mm.android.olddevicemodule.entity;

/**
 * A sharing entry of the share screens: the stored entry plus the target's user id and account
 * hash, and whether the target is only invited (unregistered).
 */
public class SharedAccount extends com.mm.android.logic.db.SharedAccount {
    private String toUserId;
    private String accountHash;
    private boolean unregistered;

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getAccountHash() {
        return accountHash;
    }

    public void setAccountHash(String accountHash) {
        this.accountHash = accountHash;
    }

    public boolean isUnregistered() {
        return unregistered;
    }

    public void setUnregistered(boolean unregistered) {
        this.unregistered = unregistered;
    }
}
