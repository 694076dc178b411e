/*
 * Holds a row title and a WakeupController, so tapping the row opens its settings page only after
 * the controller's wakeUpIfSleeping reports onReady. The inherited launch then runs only if the
 * view is still active, and release frees the controller.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.app.Activity;
import android.view.View;

import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.p_setting.WakeupController;

public abstract class PopupPresenter<T extends ChannelBaseContract.ChannelBaseView> extends BasePresenter<T> {

    protected String title;
    protected WakeupController popup;

    public PopupPresenter(T view, String title) {
        super(view);
        this.title = title;
    }

    @Override
    public void release() {
        if (popup != null) {
            popup.release();
            popup = null;
        }
    }

    // the settings page is only opened once the controller reports it is done
    @Override
    public void startSettingActivity(final View itemView) {
        // The view context is cast to Activity, and each tap replaces the controller field with a
        // new one.
        popup = new WakeupController((Activity) contextRef.get().getViewContext(), title);
        popup.wakeUpIfSleeping(new WakeupController.WakeupCallback() {
            @Override
            public void onReady() {
                if (!contextRef.get().isViewActive()) {
                    return;
                }
                PopupPresenter.super.startSettingActivity(itemView);
            }
        });
    }
}
