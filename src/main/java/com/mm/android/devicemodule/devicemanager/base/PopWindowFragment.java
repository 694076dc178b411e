/*
 * Fragment counterpart of the popup-loading base: onViewCreated builds the factory and gets the
 * anchor from the inflated root through createAnchorView. Progress calls use the anchored popup
 * when an anchor exists and the superclass dialog otherwise; hiding goes through hideProgress.
 * onBackPressed returns true after showing an unsaved-changes dialog when needsExitConfirm says
 * so, and otherwise defers to the superclass. onDestroyView dismisses and drops the popup with the
 * view it was anchored to.
 */
package com.mm.android.devicemodule.devicemanager.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;

public abstract class PopWindowFragment<T extends Presenter> extends BaseMvpFragment<T> {
    private View anchorView;

    private PopWindowFactory popWindowFactory;
    private BasePopupWindow popWindow;

    /**
     * Adds nothing; it only delegates, and subclasses replace it to inflate their own layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The factory and anchor are set before super.onViewCreated, so they are already in place
        // when the superclass code runs.
        popWindowFactory = new PopWindowFactory();
        anchorView = createAnchorView(view);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 信息未保存提示对话框
     */
    private void showUnsavedDialog() {
        // The builder takes getActivity(), which is null once the fragment is detached; the checks
        // below guard its later uses.
        final MessageDialog unsavedDialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setMessage(DeviceModuleResources.ResStrings.device_manager_not_saved_tip)
                .setPositiveButton(DeviceModuleResources.ResStrings.device_manager_exit, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .setNegativeButton(DeviceModuleResources.ResStrings.common_cancel, null)
                .build();
        // When detached, the dialog is built but never shown.
        if (getActivity() != null) {
            unsavedDialog.show(getActivity().getSupportFragmentManager(), "");
        }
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
        // The factory is normally made in onViewCreated; this recreates it after onDestroyView has
        // cleared it.
        if (popWindowFactory == null) {
            popWindowFactory = new PopWindowFactory();
        }
        popWindow = popWindowFactory.showPopWindow(getActivity(), anchorView);
    }

    @Override
    public void hideProgress() {
        if (popWindow == null) {
            super.hideProgress();
            return;
        }
        popWindow.dismiss();
    }

    @Override
    public boolean onBackPressed() {
        if (needsExitConfirm()) {
            showUnsavedDialog();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleanup runs on view destruction, because the anchor belongs to the view hierarchy that
        // is going away.
        super.onDestroyView();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
            popWindowFactory = null;
        }
    }

    protected abstract View createAnchorView(View view);

    protected boolean needsExitConfirm() {
        return false;
    }
}
