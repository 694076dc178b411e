/*
 * Wraps one String that the constructor sets and getValue returns unchanged.
 */
package com.mm.android.playmodule.liveplaybackmix.model;

public class StringHolder {

    private String value = "";

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
