/*
 * Formats the controller's speed with two decimals in a US locale, so 2.5 shows as "2.50KB/s",
 * then lets updateSpeedTips show or hide the label by play state; nothing runs while the player's
 * isAnyWindowActive returns true.
 */
package com.mm.android.lc.ipDevice.play;

import java.util.Locale;

class SpeedUpdateTask extends PlayCoverController.CoverTask
{

    final PlayCoverController controller;

    SpeedUpdateTask(SpeedTask speedTask, String name)
    {
        speedTask.controller.super(name);
        this.controller = speedTask.controller;
    }


    @Override
    public void doTick()
    {
        // ui线程刷新速度
        // 如果不是后台
        if(null != controller.player && !controller.player.isAnyWindowActive())
        {
            if (controller.speedText != null)
            {
                controller.speedText.setText(String.format(Locale.US, "%.2fKB/s", controller.speedKbps));
            }
            controller.updateSpeedTips();
        }
    }

}
