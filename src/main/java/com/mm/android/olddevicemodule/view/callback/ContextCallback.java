package com.mm.android.olddevicemodule.view.callback;

import android.content.Context;

/**
 * Cover screen, as CoverPresenter drives it; selectCover takes the cover mode (1 auto).
 */
public interface ContextCallback {
    void selectCover(Context context, int mode);

    void hideLoading();

    void onMessage(String message);

    void showErrorToast(int messageId, int errorCode);

    void goBack();
}
