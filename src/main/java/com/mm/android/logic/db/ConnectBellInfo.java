/*
 * Serializable record that links a doorbell serial number to a bell's serial number and name under
 * an integer id. It only stores and returns these values, and id stays zero until setId is called.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

public class ConnectBellInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    private int               id;
    private String            doorbellSN;
    private String            bellSN;
    private String            bellName;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getDoorbellSN()
    {
        return doorbellSN;
    }

    public void setDoorbellSN(String doorbellSN)
    {
        this.doorbellSN = doorbellSN;
    }

    public String getBellSN()
    {
        return bellSN;
    }

    public void setBellSN(String bellSN)
    {
        this.bellSN = bellSN;
    }

    public String getBellName()
    {
        return bellName;
    }

    public void setBellName(String bellName)
    {
        this.bellName = bellName;
    }
}
