/*
 * Plain holder pairing a group name with a list of DHAp entries. The setter keeps the caller's
 * list reference rather than a copy, and both fields start null.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.model;

import com.mm.android.mobilecommon.entity.device.DHAp;

import java.util.List;

public class ApGroup{

    private String name;

    private List<DHAp> apList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DHAp> getApList() {
        return apList;
    }

    public void setApList(List<DHAp> apList) {
        this.apList = apList;
    }

}
