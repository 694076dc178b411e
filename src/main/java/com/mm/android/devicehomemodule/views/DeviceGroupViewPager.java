/*
 * A ViewPager for device groups that sets its offscreen page limit again each time it is attached
 * to a window.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 设备分组的ViewPager
 */
public class DeviceGroupViewPager extends ViewPager {

    public DeviceGroupViewPager(@NonNull Context context) {
        super(context);
    }

    public DeviceGroupViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The support ViewPager treats a limit below 1 as 1, keeping one page on each side.
        setOffscreenPageLimit(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
