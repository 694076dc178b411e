package com.mm.easy4ip.dhcommonlib.p2plogin;

/**
 * Serialized inside DeviceLoginParams, where the field names type and dstPort become the JSON keys.
 */
public class ExtP2PInfo
{
  private int type;
  private int dstPort;

  public void setType(int type) {
    this.type = type;
  }

  public int getDstPort()
  {
    return this.dstPort;
  }
  public void setDstPort(int dstPort) {
    this.dstPort = dstPort;
  }
}
