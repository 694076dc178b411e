/*
 * Advances the controller's recordTime by 1000 ms per tick, and writes it to the label only while
 * the player's isAnyWindowActive returns false.
 */
package com.mm.android.lc.ipDevice.play;

class RecordUpdateTask extends PlayCoverController.CoverTask
{

    final PlayCoverController controller;

    RecordUpdateTask(RecordTimerTask recordTimerTask, String name)
    {
        recordTimerTask.controller.super(name);
        this.controller = recordTimerTask.controller;
    }


    @Override
    public void doTick()
    {
        // ui线程记录的时间
        if(null != controller.player && !controller.player.isAnyWindowActive() && controller.recordingText != null)
        {
            controller.recordingText.setText(PlayCoverController.formatDuration(controller.recordTime));
        }

        // Time advances even when the label is not updated, so the label catches up on the next
        // visible tick.
        controller.recordTime += 1000;
    }

}
