package com.mm.easy4ip.dhcommonlib.p2plogin;

/**
 * What a P2P login needs to know about a device: its serial, account, port and the P2P servers.
 */
public class P2pLoginParams
{
  public String deviceId;
  public String deviceSn;
  public String userName;
  public String password;
  public int port;
  public int loginType;
  public String p2pServer;
  public String[] p2pServers;
}
