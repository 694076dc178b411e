/*
 * Ticks once a second on recordingText's handler and passes each tick to a RecordUpdateTask run on
 * the activity's UI thread; it reposts only while the controller still holds a record timer task.
 */
package com.mm.android.lc.ipDevice.play;

class RecordTimerTask extends PlayCoverController.CoverTask
{

    final PlayCoverController controller;

    RecordTimerTask(PlayCoverController controller, String name)
    {
        controller.super(name);
        this.controller = controller;
    }

    @Override
    void doTick()
    {

        if (controller.recordUpdateTask == null)
        {
            controller.recordUpdateTask = new RecordUpdateTask(this, "updateRecordTime");
        }

        // Without a config or activity the tick still reposts, but recordTime does not advance.
        if (controller.coverParam != null && controller.coverParam.getActivity() != null)
        {
            controller.coverParam.getActivity().runOnUiThread(controller.recordUpdateTask);
        }

        if(controller.recordingText != null && controller.recordTimerTask != null)
        {
            controller.recordingText.postDelayed(controller.recordTimerTask, 1000);
        }
    }
}
