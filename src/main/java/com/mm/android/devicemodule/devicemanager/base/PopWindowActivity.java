/*
 * Base activity that shows loading as a popup anchored to a view from createAnchorView, captured
 * in initView, and falls back to the superclass dialog when there is no anchor. It works like
 * ConfirmExitActivity without the exit confirmation.
 */
package com.mm.android.devicemodule.devicemanager.base;

import android.view.View;

import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public abstract class PopWindowActivity<T extends Presenter> extends BaseMvpActivity<T> {

    private View anchorView;

    private PopWindowFactory popWindowFactory;
    private BasePopupWindow popWindow;

    @Override
    protected void initView() {
        anchorView = createAnchorView();
    }

    @Override
    public void showProgressDialog() {
        if (anchorView == null) {
            super.showProgressDialog();
            return;
        }
        if (popWindow != null) {
            popWindow.dismiss();
        }
        if (popWindowFactory == null) {
            popWindowFactory = new PopWindowFactory();
        }
        // Unlike ConfirmExitActivity, an exception from showPopWindow is not caught here and
        // reaches the caller.
        popWindow = popWindowFactory.showPopWindow(this, anchorView);
    }

    @Override
    public void hideProgressDialog() {
        if (popWindow == null) {
            super.hideProgressDialog();
            return;
        }
        // The reference is kept, so once a popup has been shown hiding never reaches the
        // superclass again.
        popWindow.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
            popWindowFactory = null;
        }
    }

    protected abstract View createAnchorView();
}
