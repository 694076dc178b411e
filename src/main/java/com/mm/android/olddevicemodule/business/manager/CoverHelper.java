package com.mm.android.olddevicemodule.business.manager;

/**
 * Result of a cover upload; 20000 means the server took the cover.
 */
public class CoverHelper {

    public interface CoverCallback {
        void onCoverResult(int result);
    }
}
