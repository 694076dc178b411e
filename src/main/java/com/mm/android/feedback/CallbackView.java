/*
 * Declares a single callback that reports an outcome as a code string and a message.
 */
package com.mm.android.feedback;

import com.mm.android.mobilecommon.base.ProviderContract;

public interface CallbackView extends ProviderContract {

    void notifyResult(String code, String message);
}
