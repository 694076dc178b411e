package com.mm.android.olddevicemodule.view.callback;

/**
 * Switch view. setState takes a numeric state and setChecked a boolean; the on* methods report
 * user actions.
 */
public interface ToggleCallback {

    void setState(int state);
    void setChecked(boolean checked);

    void onOn();
    void onOff();
    void onToggle();
}
