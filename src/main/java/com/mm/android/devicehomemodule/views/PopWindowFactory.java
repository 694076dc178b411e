/*
 * Creates a status popup for a device, channel or ap and dims the activity behind it.
 * createPopWindow dims the window first, then builds and shows a DeviceStatusPopWindow for the
 * supported types. Full brightness comes back when that popup is dismissed, or at once if no popup
 * was made.
 */
package com.mm.android.devicehomemodule.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class PopWindowFactory {
    /**
     * DEVOPTIONS and WIFI_SIGNAL have no case in createPopWindow, so they yield no popup and a
     * null return.
     */
    public enum PopWindowType {
        DEVOPTIONS, WIFI , WIFI_SIGNAL ,POWER, SIGNAL, SIMCARD, NO_SIMCARD,LAN,LOCK

    }

    public BasePopupWindow createPopWindow(final Activity activity, PopWindowType type, DHDevice device, DHChannel dhChannel, DHAp dhAp) {
        BasePopupWindow mPopWindow = null;

        // Sets half alpha and FLAG_DIM_BEHIND before anything is shown. The same params object is
        // captured so the dismiss listener can restore it.
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        switch (type) {

            case WIFI:
            case POWER:
            case SIGNAL:
            case SIMCARD:
            case NO_SIMCARD:
            case LAN:
            case LOCK:
                mPopWindow = showPopWindow(activity,  device,dhChannel, dhAp, type);
                break;
        }
        // The dismiss listener sets alpha back to 1.0 and clears the dim flag. The else branch
        // does the same right away, so a type with no popup never leaves the activity dimmed.
        if(mPopWindow != null) {
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    params.alpha = 1.0f;
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                    activity.getWindow().setAttributes(params);
                }
            });
        } else {
            params.alpha = 1.0f;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(params);
        }
        return mPopWindow;
    }

    /**
     * The most specific object wins: ap over channel over device. Example: passing both a channel
     * and an ap builds the ap version.
     */
    private BasePopupWindow showPopWindow(Activity activity,final DHDevice device, final DHChannel dhChannel, final DHAp dhAp,
                                          PopWindowType type) {
        LayoutInflater inflate = LayoutInflater.from(activity);
        final View view = inflate.inflate(DeviceHomeResources.Layout2.status_pop, null);
        final PopupWindow mEditPopWindow;
        if (dhAp != null) {
            mEditPopWindow = new DeviceStatusPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,type, dhAp);
        } else if (dhChannel != null) {
            mEditPopWindow = new DeviceStatusPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,type, dhChannel);
        } else {
            mEditPopWindow = new DeviceStatusPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,type, device);

        }
        // The full-screen popup is anchored to the activity's decor view at the bottom.
        mEditPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ((BasePopupWindow)mEditPopWindow).showAtActivity(activity);

        return (BasePopupWindow) mEditPopWindow;
    }
}
