// Stand-in for the status callback of the Easy4Ip component library.
package com.mm.easy4IpApi;

public interface ISdkListener {

    void onStatus(int nErrCode);
}
