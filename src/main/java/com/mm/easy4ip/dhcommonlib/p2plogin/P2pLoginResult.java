/*
 * Outcome of one login: SDK handle, SDK error number, and device serial.
 */
package com.mm.easy4ip.dhcommonlib.p2plogin;

public class P2pLoginResult
{
  public int errorCode;
  public long handle;
  public String sn;
}
