/*
 * Splits a "sn:model:regcode" scan string on ':' and stores the formatted serial, model and
 * registration code; input with fewer than three parts throws ArrayIndexOutOfBoundsException.
 */
package com.mm.android.deviceaddmodule.scanresult;

import com.mm.android.deviceaddmodule.helper.DeviceAddDialogHelper;

public class ThreeFieldScanResult extends ScanResult {

    public ThreeFieldScanResult(String result) {
        super(result);
        String[] arrays = result.split(":");
        setSn(DeviceAddDialogHelper.formatCode(arrays[0]));
        setMode(DeviceAddDialogHelper.formatModel(arrays[1]));
        setRegCode(DeviceAddDialogHelper.formatCode(arrays[2]));
    }
}
