/*
 * Groups ChildInfo entries under one ChildType, which is set only by the constructor and has no
 * setter. The children list starts null and is stored by reference. getChildCount reports 0 for
 * both a null and an empty list, so callers can use it without a null check.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.model;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;

import java.util.List;

public class ChildGroup {

    public ChildGroup(DeviceMainPageHelper.ChildType childType) {
        this.childType = childType;
    }

    DeviceMainPageHelper.ChildType childType;

    List<ChildInfo> children;

    public DeviceMainPageHelper.ChildType getChildType() {
        return childType;
    }


    public List<ChildInfo> getChildren() {
        return children;
    }

    public void setChildren(List<ChildInfo> children) {
        this.children = children;
    }

    public int getChildCount() {
        if (children != null && children.size() > 0) {
            return children.size();
        }
        return 0;
    }
}
