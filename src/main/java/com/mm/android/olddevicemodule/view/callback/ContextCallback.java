package com.mm.android.olddevicemodule.view.callback;

import android.content.Context;

/**
 * View actions that need a Context; launch also takes a request code for opening another page.
 */
public interface ContextCallback {

    void onClose();

    void launch(Context context, int requestCode);

    void showToast(String message);

    void onBack();

    void onChanged(int oldValue, int newValue);
}
