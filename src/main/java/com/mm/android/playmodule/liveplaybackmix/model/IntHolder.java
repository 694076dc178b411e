/*
 * Immutable wrapper that carries one int value set at construction time.
 */
package com.mm.android.playmodule.liveplaybackmix.model;

public class IntHolder {

    private final int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
