// Stand-in for the callback of the Easy4Ip component library that reports how a device upgrade
// ended: code 20000 when it is done, else the error code.
package com.mm.easy4IpApi;

public interface IAppListener {

    void onResult(String deviceSn, int code);
}
