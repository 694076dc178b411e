/*
 * Holds one ringtone row: its index, display name and whether it is selected.
 */
package com.mm.android.mobilecommon.entity;

/**
 * A ringtone in the ringtone list; checked marks the one in use.
 */
public class RingsInfo extends DataInfo {

    private int index;
    private String ringsName;
    /**
     * Setting this on one row does not clear it on the others, so the list holding these rows must
     * keep only one checked.
     */
    private boolean checked;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getRingsName() {
        return ringsName;
    }

    public void setRingsName(String ringsName) {
        this.ringsName = ringsName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
