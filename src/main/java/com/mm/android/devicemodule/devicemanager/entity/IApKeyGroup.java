package com.mm.android.devicemodule.devicemanager.entity;

/**
 * A header row of the accessory key list and the keys under it.
 */
public interface IApKeyGroup {
    String getTitle();

    int getChildCount();

    ApKeyEntry getChild(int position);
}
