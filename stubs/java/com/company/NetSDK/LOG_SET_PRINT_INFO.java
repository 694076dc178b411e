// Stand-in for the log settings structure of the device SDK.
package com.company.NetSDK;

public class LOG_SET_PRINT_INFO {
    public boolean bSetPrintStrategy;
    public int nPrintStrategy;
}
