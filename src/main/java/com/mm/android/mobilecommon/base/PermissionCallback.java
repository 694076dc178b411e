package com.mm.android.mobilecommon.base;

import com.mm.android.mobilecommon.common.PermissionHelper;

/**
 * The PermissionHelper callback with every step optional. Subclasses override the grant and
 * refusal steps under either of their names.
 */
public abstract class PermissionCallback implements PermissionHelper.PermissionCallback {

    @Override
    public void onGranted() {
        onPermissionGranted();
    }

    public void onPermissionGranted() {
    }

    /**
     * false lets PermissionHelper show its settings dialog.
     */
    @Override
    public boolean handleRationale() {
        return false;
    }

    @Override
    public void onDenied() {
        onPermissionDenied();
        onCanceled();
    }

    public void onPermissionDenied() {
    }

    public void onCanceled() {
    }
}
