/*
 * Maps raw sensor angles to one of four ActivityInfo screen orientations and posts each change on
 * the default EventBus as an IntHolder. Angles outside the windows around 0, 90, 180 and 270
 * degrees are ignored, so the last posted value stands until the device is clearly turned.
 */
package com.mm.android.playmodule.playview;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.mm.android.playmodule.liveplaybackmix.model.IntHolder;

import org.greenrobot.eventbus.EventBus;

public class OrientationHelper extends OrientationEventListener {

    /**
     * -1 means nothing has been posted yet, so the first recognised orientation is always posted.
     */
    private int lastOrientation = -1;

    public OrientationHelper(Context context, int rate) {
        super(context, rate);
    }


    @Override
    public void onOrientationChanged(int orientation) {

        int layout = mapOrientation(orientation);

        if (layout == -1) {
            return;
        }

        if (lastOrientation != layout) {
            try {
                // Blocks the sensor callback thread for 200 ms; if interrupted, nothing is posted
                // and lastOrientation keeps its old value, so a later reading retries.
                Thread.sleep(200);
                EventBus.getDefault().post(new IntHolder(layout));
                lastOrientation = layout;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Bounds are exclusive: 5 or 355 give portrait, 90 reverse landscape, 270 landscape, while 10,
     * 45 or 100 give -1.
     */
    private int mapOrientation(int deviceOrientation) {
        if (deviceOrientation == ORIENTATION_UNKNOWN) {
            return -1;
        }
        //竖屏
        if (deviceOrientation < 10 || deviceOrientation > 350) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        //反向横屏
        if (deviceOrientation > 80 && deviceOrientation < 100) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }

        //反向竖屏
        if (deviceOrientation > 170 && deviceOrientation < 190) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }

        //横屏
        if (deviceOrientation > 260 && deviceOrientation < 280) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        return -1;
    }
}
