/*
 * Serializable pair of a device serial number and the account it is shared to; Device keeps a list
 * of these, and each setter stores its value without checks.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

public class SharedAccount implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String deviceSN;
    private String toAccount;
    
    public String getDeviceSN()
    {
        return deviceSN;
    }
    public void setDeviceSN(String deviceSN)
    {
        this.deviceSN = deviceSN;
    }
    public String getToAccount()
    {
        return toAccount;
    }
    public void setToAccount(String toAccount)
    {
        this.toAccount = toAccount;
    }

}
