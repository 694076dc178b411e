/*
 * Opens a device status popup over an activity and dims the activity window until the popup
 * closes. The window is dimmed before the popup is built. The dismiss listener undoes the dim on
 * the same attributes object, so the window returns to full brightness only when the returned
 * popup is dismissed. The popup is built on the inflated status_pop layout, with MATCH_PARENT for
 * both width and height.
 */
package com.mm.android.devicemodule.devicemainpage.views.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * Builds the status popups of the device page and dims the activity window while one is open.
 */
public class PopWindowFactory {
    public enum PopWindowType {
        WIFI, POWER, SIGNAL, SIMCARD, NO_SIMCARD, LAN, LOCK
    }

    public BasePopupWindow showPopWindow(final Activity activity, PopWindowType type, DHDevice device, DHChannel dhChannel, DHAp dhAp) {
        // The attributes object is kept and reused by the dismiss listener. Changes to it take
        // effect only when they are passed back through setAttributes.
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        View view = LayoutInflater.from(activity).inflate(DeviceModuleResources.LayoutRes.status_pop, null);
        BasePopupWindow popWindow;
        // When more than one is given, an accessory wins over a channel, and a channel wins over
        // the device.
        if (dhAp != null) {
            popWindow = new DeviceStatusPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, type, dhAp);
        } else if (dhChannel != null) {
            popWindow = new DeviceStatusPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, type, dhChannel);
        } else {
            popWindow = new DeviceStatusPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, type, device);
        }
        // Dismissing restores alpha 1.0 and clears the dim flag.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
            }
        });
        // Anchored to the activity's decor view at the bottom, with no offset.
        popWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popWindow.showAtActivity(activity);
        return popWindow;
    }
}
