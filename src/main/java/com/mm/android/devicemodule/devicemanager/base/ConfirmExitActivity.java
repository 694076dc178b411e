/*
 * Base activity that shows loading as a popup window anchored to a view its subclass supplies, and
 * can ask the user to confirm before back closes the screen. initView stores the anchor from
 * createAnchorView. showProgressDialog and hideProgressDialog then use the popup when an anchor
 * exists, and fall back to the superclass dialog when it is null. onBackPressed checks
 * needsExitConfirm, which returns false unless a subclass overrides it, and if it is true shows a
 * dialog whose exit button finishes the activity. onDestroy dismisses any popup still held.
 */
package com.mm.android.devicemodule.devicemanager.base;

import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;

public abstract class ConfirmExitActivity<T extends Presenter> extends BaseMvpActivity<T> {

    /**
     * Stays null when createAnchorView returns null, which sends every progress call to the
     * superclass dialog.
     */
    private View anchorView;

    private PopWindowFactory popWindowFactory;
    /**
     * Holds the most recent popup; it is only replaced on a successful show.
     */
    private BasePopupWindow popWindow;

    @Override
    protected void initView() {
        anchorView = createAnchorView();
    }

    /**
     * 信息未保存提示对话框
     */
    private void showUnsavedDialog() {
        // Cancel has no listener, so it just closes the dialog and the activity stays open.
        MessageDialog unsavedDialog = new MessageDialog.MessageDialogBuilder(this)
                .setMessage(DeviceModuleResources.ResStrings.device_manager_not_saved_tip)
                .setPositiveButton(DeviceModuleResources.ResStrings.device_manager_exit, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        finish();
                    }
                })
                .setNegativeButton(DeviceModuleResources.ResStrings.common_cancel, null)
                .build();
        unsavedDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void showProgressDialog() {
        if (anchorView == null) {
            super.showProgressDialog();
            return;
        }

        // Dismissing the previous popup first keeps repeated calls from stacking several windows
        // on screen.
        if (popWindow != null) {
            popWindow.dismiss();
        }
        if (popWindowFactory == null) {
            popWindowFactory = new PopWindowFactory();
        }
        // A failure while showing is printed and swallowed; popWindow then still points at the
        // previous window, already dismissed above.
        try {
            popWindow = popWindowFactory.showPopWindow(this, anchorView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideProgressDialog() {
        // The reference is kept after dismiss, so later calls dismiss the same window again rather
        // than reaching the superclass.
        if (popWindow == null) {
            super.hideProgressDialog();
            return;
        }
        popWindow.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the window from outliving the activity, and clearing both
        // references lets them be collected.
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
            popWindowFactory = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (needsExitConfirm()) {
            showUnsavedDialog();
        } else {
            super.onBackPressed();
        }
    }

    protected abstract View createAnchorView();

    /**
     * Subclasses return true while they hold unsaved edits, so back asks before leaving.
     */
    protected boolean needsExitConfirm() {
        return false;
    }
}
