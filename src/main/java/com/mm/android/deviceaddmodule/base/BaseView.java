package com.mm.android.deviceaddmodule.base;

import android.content.Context;

/**
 * What every view of the add flow offers its presenter: whether it is still shown, toasts, the
 * global loading view and a context.
 */
public interface BaseView<T> {
    boolean isViewActive();

    void showToastInfo(String info);

    void showToastInfo(int infoId);

    void showProgressDialog();

    void cancelProgressDialog();

    Context getContextInfo();
}
