/*
 * Splits a "sn:model" scan string on ':' and stores the formatted serial and model; input without
 * a colon throws ArrayIndexOutOfBoundsException.
 */
package com.mm.android.deviceaddmodule.scanresult;

import com.mm.android.deviceaddmodule.helper.DeviceAddDialogHelper;

public class TwoFieldScanResult extends ScanResult {

    public TwoFieldScanResult(String result) {
        super(result);
        String[] args = result.split(":");
        setSn(DeviceAddDialogHelper.formatCode(args[0]));
        setMode(DeviceAddDialogHelper.formatModel(args[1]));
    }
}
