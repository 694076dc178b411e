/*
 * Adapter that routes the SDK's conversion progress and error callbacks to two abstract handlers,
 * which subclasses implement.
 */
package com.mm.easy4ip.dhcommonlib.convert;

import com.lorreno.lcsdk.LCSDK_ConvertListener;

public abstract class ConvertCallback implements LCSDK_ConvertListener
{
  @Override
  public void onConvertProgress(int progress)
  {
    ConvertCallback.this.handleProgress(progress);
  }
  @Override
  public void onConvertError(int errorCode)
  {
    ConvertCallback.this.handleError(errorCode);
  }
  public abstract void handleProgress(int progress);

  public abstract void handleError(int errorCode);
}
