package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Contract for rename results. The view has no presenter type of its own.
 */
public interface RenameContract {
    interface View2 extends BaseView<Object> {
        /**
         * Both callbacks carry the serial number and the name that was tried.
         */
        void onRenamed(String deviceSn, String deviceName);
        void onRenameFailed(String deviceSn, String deviceName);
    }
}
