/*
 * Hosts the device list screen and passes each touch event to the registered listeners before
 * normal dispatch, so a listener such as the list fragment sees every touch on the window.
 */
package com.mm.android.devicemodule.devicemanager.p_devicelist;

import android.os.Bundle;
import android.view.MotionEvent;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

import java.util.ArrayList;

public class DeviceListActivity extends BaseFragmentActivity {
    /**
     * Listeners are called in the order they were added, and the same listener can be added more
     * than once.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceModuleResources.LayoutRes.activity_device_list);
        // On recreation the fragment manager restores the fragment itself, so a fresh instance is
        // added only on first creation and never replaces the restored one.
        if (savedInstanceState == null) {
            DeviceListFragment fragment = new DeviceListFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(DeviceModuleResources.IdRes2.comment, fragment).commit();
        }
    }

    public void addTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners only observe the event. They cannot consume it, and dispatch to the view tree
        // always continues afterwards.
        for (TouchListener l : touchListeners) {
            l.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    public interface TouchListener {

        void onTouch(MotionEvent event);
    }
}
