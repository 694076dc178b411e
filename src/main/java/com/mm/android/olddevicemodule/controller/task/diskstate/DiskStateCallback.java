package com.mm.android.olddevicemodule.controller.task.diskstate;

import com.company.NetSDK.SDK_HARDDISK_STATE;

/**
 * Result of a disk state read: 0 and the disks, or the error code.
 */
public interface DiskStateCallback {
    void onDiskStateResult(int results, SDK_HARDDISK_STATE state);
}
