/*
 * Holds a type string and an integer level, and reads the level back rounded up to the nearest
 * quarter step.
 */
package com.mm.android.mobilecommon.entity;

public class GearInfo extends DataInfo {

    private String type;
    private int value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Rounds the stored value up to 25, 50, 75 or 100 and writes the rounded value back into the
     * field. For example 30 gives 50, 0 or a negative value gives 25, and 200 gives 100.
     */
    public int getValue() {
        if (value <= 25)
            value = 25;
        else if (value > 25 && value <= 50)
            value = 50;
        else if (value > 50 && value <= 75)
            value = 75;
        else if (value > 75)
            value = 100;
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
