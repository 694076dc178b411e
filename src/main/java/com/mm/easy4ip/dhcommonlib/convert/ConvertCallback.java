package com.mm.easy4ip.dhcommonlib.convert;

import com.lorreno.lcsdk.LCSDK_ConvertListener;

/**
 * Forwards the SDK converter's progress and error codes to the abstract handlers that subclasses
 * implement.
 */
public abstract class ConvertCallback implements LCSDK_ConvertListener
{
  @Override
  public void onConvertProgress(int paramAnonymousInt)
  {
    ConvertCallback.this.handleProgress(paramAnonymousInt);
  }
  @Override
  public void onConvertError(int paramAnonymousInt)
  {
    ConvertCallback.this.handleError(paramAnonymousInt);
  }
  public abstract void handleProgress(int paramInt);

  public abstract void handleError(int paramInt);
}
