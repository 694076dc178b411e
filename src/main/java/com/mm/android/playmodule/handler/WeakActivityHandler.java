/*
 * Passes Handler messages on to a subclass only while the FragmentActivity given at construction
 * can still be reached. The activity is held through a WeakReference, so a queued message does not
 * keep it alive.
 */
package com.mm.android.playmodule.handler;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

public abstract class WeakActivityHandler extends Handler {
    private final WeakReference<FragmentActivity> activityRef;

    public WeakActivityHandler(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        FragmentActivity activity = activityRef.get();
        // ignore messages once the activity has been collected
        if (activity == null) {
            return;
        }
        // The subclass hook runs before the base Handler's own handling, and it runs only when the
        // activity is still reachable.
        handleMessageInternal(msg);
        super.handleMessage(msg);
    }

    public abstract void handleMessageInternal(Message msg);
}
