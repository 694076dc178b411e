/*
 * Holds a group title and an ordered key list and exposes them through IApKeyGroup, so a list can
 * read a header row and its child rows. getChild goes through getKey's bounds check, so reading a
 * row never throws for a bad position.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of keys of one type.
 */
public abstract class BaseApKeyGroup implements IApKeyGroup {
    protected String groupName;
    /**
     * Starts empty and is never reassigned, and addKey appends, so row order is insertion order.
     */
    protected List<ApKeyEntry> keys = new ArrayList<>();

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void addKey(ApKeyEntry key) {
        keys.add(key);
    }

    /**
     * Null for a position outside the group.
     */
    public ApKeyEntry getKey(int position) {
        // With 3 keys, for example, positions 0 to 2 return keys, while -1 and 3 return null
        // instead of throwing.
        return position >= 0 && position < keys.size() ? keys.get(position) : null;
    }

    @Override
    public String getTitle() {
        return groupName;
    }

    @Override
    public int getChildCount() {
        return keys.size();
    }

    @Override
    public ApKeyEntry getChild(int position) {
        return getKey(position);
    }
}
