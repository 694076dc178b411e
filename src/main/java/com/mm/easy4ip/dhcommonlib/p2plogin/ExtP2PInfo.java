package com.mm.easy4ip.dhcommonlib.p2plogin;

/**
 * Serialized inside DeviceLoginParams, where the field name dstPort becomes the JSON key.
 */
public class ExtP2PInfo
{
  private int dstPort;

  public int getDstPort()
  {
    return this.dstPort;
  }
  public void setDstPort(int paramInt) {
    this.dstPort = paramInt;
  }
}
