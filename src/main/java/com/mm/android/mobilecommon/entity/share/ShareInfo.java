/*
 * Holds one share target as three strings; functions is not split here, so a value such as "a,b"
 * stays one string until a caller splits it on commas.
 */
package com.mm.android.mobilecommon.entity.share;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * An account a device is shared with, and the shared functions (comma-separated).
 */
public class ShareInfo extends DataInfo {

    private String account;
    /**
     * Free text; nothing here limits it to fixed values.
     */
    private String accountType;
    private String functions;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getFunctions() {
        return functions;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }
}
