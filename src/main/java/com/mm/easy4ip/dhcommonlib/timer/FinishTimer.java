/*
 * Countdown timer that ignores ticks and calls a listener once when the countdown finishes.
 */
package com.mm.easy4ip.dhcommonlib.timer;

import android.os.CountDownTimer;

public class FinishTimer extends CountDownTimer
{
  private FinishTimer.OnFinishListener listener;

  public FinishTimer(long millisInFuture, long countDownInterval, FinishTimer.OnFinishListener listener)
  {
    super(millisInFuture, countDownInterval);
    this.listener = listener;
  }

  public void onTick(long paramLong)
  {
  }

  public void onFinish()
  {
    // A null listener is allowed, and the finish then does nothing.
    if (this.listener != null)
      this.listener.onFinished();
  }

  public static abstract interface OnFinishListener
  {
    public abstract void onFinished();
  }
}
