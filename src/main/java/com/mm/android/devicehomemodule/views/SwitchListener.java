/*
 * Declares the on and off callbacks for a switch, each given an autoClose flag.
 */
package com.mm.android.devicehomemodule.views;

public interface SwitchListener {
    public void onSwitchOn(boolean autoClose);
    public void onSwitchOff(boolean autoClose);
}
