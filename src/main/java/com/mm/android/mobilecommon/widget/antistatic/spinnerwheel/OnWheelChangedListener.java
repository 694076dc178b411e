package com.mm.android.mobilecommon.widget.antistatic.spinnerwheel;

/**
 * Hears the wheel's current item change.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
