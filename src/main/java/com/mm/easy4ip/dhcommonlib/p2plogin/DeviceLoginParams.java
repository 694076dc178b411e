/*
 * Login parameters for one device, which P2pLoginManager turns into JSON with Gson. The
 * capitalised field names therefore become the JSON keys.
 */
package com.mm.easy4ip.dhcommonlib.p2plogin;

import java.util.ArrayList;
import java.util.List;

public class DeviceLoginParams
{
  String Sn;
  int Type;
  int Port;
  String User;
  String Pwd;
  List<ExtP2PInfo> extP2PInfo;

  public DeviceLoginParams(String sn, int type, int port, String user, String pwd)
  {
    this.Sn = sn;
    this.Type = type;
    this.Port = port;
    this.User = user;
    this.Pwd = pwd;
    // Starts as an empty list, so getExtP2PInfo returns null only after setExtP2PInfo(null).
    this.extP2PInfo = new ArrayList();
  }

  public List<ExtP2PInfo> getExtP2PInfo() {
    return this.extP2PInfo;
  }

  public void setExtP2PInfo(List<ExtP2PInfo> extP2PInfo) {
    this.extP2PInfo = extP2PInfo;
  }

  public String getSn() {
    return this.Sn;
  }

  public void setSn(String sn) {
    this.Sn = sn;
  }

  public int getType() {
    return this.Type;
  }

  public void setType(int type) {
    this.Type = type;
  }

  public int getPort() {
    return this.Port;
  }

  public void setPort(int port) {
    this.Port = port;
  }

  public String getUser() {
    return this.User;
  }

  public void setUser(String user) {
    this.User = user;
  }

  public String getPwd() {
    return this.Pwd;
  }

  public void setPwd(String pwd) {
    this.Pwd = pwd;
  }
}
