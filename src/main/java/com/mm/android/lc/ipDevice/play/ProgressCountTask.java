/*
 * Simulates a loading percentage: each tick adds a random 0 to 9 to the controller's progress,
 * shows it, and reposts itself after 100 ms times that increment, stopping at 99.
 */
package com.mm.android.lc.ipDevice.play;

class ProgressCountTask extends PlayCoverController.CoverTask
{

    final PlayCoverController controller;

    ProgressCountTask(PlayCoverController controller, String name)
    {
        controller.super(name);
        this.controller = controller;
    }

    @Override
    public void doTick()
    {

        // Once capped, the task stops reposting, so "99%" stays until the waiting view is hidden
        // or restarted.
        if (controller.progress >= 99)
        {
            controller.progress = 99;
            if (controller.waitingProgressText != null)
            {
                controller.waitingProgressText.setText(controller.progress + "%");
            }
            return;
        }
        // For example, at 40 a random 7.3 gives 7, so 47% is shown and the next tick comes 700 ms
        // later; a 0 increment reposts with no delay.
        double countDelay = Math.random() * 10.0;
        int countDelayI = (int) countDelay;
        controller.progress += countDelayI;
        if (controller.progress >= 99)
        {
            controller.progress = 99;
            if (controller.waitingProgressText != null)
            {
                controller.waitingProgressText.setText(controller.progress + "%");
            }
            return;
        }
        if (controller.waitingProgressText != null)
        {
            controller.waitingProgressText.setText(controller.progress + "%");
        }
        if (controller.waitingProgressText != null)
        {
            controller.waitingProgressText.postDelayed(controller.progressTask, 100 * countDelayI);
        }
    }

}
