/*
 * Computes a moving average download rate once a second: it shifts the sample window, adds bytes
 * received since the last tick, averages over the window in KB/s, reposts itself while the
 * controller still holds a speed task and hands display to SpeedUpdateTask on the activity's UI
 * thread.
 */
package com.mm.android.lc.ipDevice.play;

class SpeedTask extends PlayCoverController.CoverTask
{

    final PlayCoverController controller;

    SpeedTask(PlayCoverController controller, String name)
    {
        controller.super(name);
        this.controller = controller;
    }

    @Override
    void doTick()
    {
        // 将前3次样本数据向前移位 （Step 1）
        System.arraycopy(controller.speedSamples, 1, controller.speedSamples, 0, controller.sampleCount - 1);

        // 最近一次采样的数据, 平均每秒接收到的数据长度
        controller.speedSamples[controller.sampleCount - 1] = controller.receivedBytes - controller.lastReceivedBytes;

        // 平均每秒数据量
        int speed = 0;
        // The window is summed only if the newest second had data, so a stalled stream shows 0 at
        // once instead of decaying over four seconds.
        if (controller.speedSamples[controller.sampleCount - 1] > 0)
        {
            for (int index = 0; index < controller.sampleCount; ++index)
            {
                speed += controller.speedSamples[index];
            }
        }

        // 记录下上移1s的接受的数据长度 （Step 2）
        controller.lastReceivedBytes = controller.receivedBytes;

        // For example, samples of 1024, 2048, 3072 and 4096 bytes sum to 10240, and 10240 / 1024 /
        // 4 gives 2.5 KB/s; a negative result is clamped to 0.
        controller.speedKbps = speed / 1024.0f / controller.sampleCount; // 正常速率 KB/s
        if (controller.speedKbps <= 0)
        {
            controller.speedKbps = 0;
        }

        if (controller.speedText != null && controller.speedTask != null)
        {
            controller.speedText.postDelayed(controller.speedTask, 1000);
        }

        if (controller.speedUpdateTask == null)
        {
            controller.speedUpdateTask = new SpeedUpdateTask(this, "updateSpeed");
        }

        if (controller.coverParam != null && controller.coverParam.getActivity() != null)
        {
            controller.coverParam.getActivity().runOnUiThread(controller.speedUpdateTask);
        }
    }
}
