/*
 * Adds a reusable progress dialog, toast and keyboard helpers, and two-button alert dialogs to the
 * common base activity. The progress dialog is built in onCreate and cleared in onDestroy.
 * showProgress and dismissProgress act only between those two calls and do nothing afterwards. The
 * showLoading and hideProgress helpers go through those two overrides. Each showDialog call builds
 * a new alert dialog and keeps the latest one in a field.
 */
package com.mm.android.olddevicemodule.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.share.views.OldDeviceAlertDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends com.mm.android.mobilecommon.base.BaseActivity {
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per activity, so each showProgress call reuses this instance rather than
        // creating a dialog per request.
        progressDialog = new ProgressDialog(this, R2.StyleIds.old_device_common_custom_dialog);
        progressDialog.setCanceledOnTouchOutside(false);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        // With the field null, later showProgress and dismissProgress calls pass their null checks
        // as no-ops.
        progressDialog = null;
    }
    public void showToastRes(int messageId) {
        showToast(messageId);
    }
    public void showToastText(String message) {
        showToast(message);
    }
    public void showToastAt(int messageId, int errorId) {
        showToastWithCode(messageId, errorId);
    }
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Returns early only when the input method is inactive and no view has focus. In every
        // other case the hide request is sent with the content view's window token.
        if (!inputMethodManager.isActive() && getCurrentFocus() == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
    }
    /**
     * Holds only the most recent alert dialog; each showDialog call replaces it.
     */
    private OldDeviceAlertDialog commonDialog = null;
    public void showLoading(final String mes, boolean showCancelButton) {
        // Delegates to showProgress, which installs the common progress layout whatever id it
        // receives.
        showProgress(0);
    }
    public void showLoading(final int messageId, boolean showCancelButton) {
        showProgress(0);
    }
    public void hideProgress() {
        dismissProgress();
    }
    public void showDialog(Activity parent, String leftBtnStr, String rightBtnStr, String dialogMsg, final OldDeviceAlertDialog.ButtonClickListener mButtonClickListener) {
        // A null parent shows nothing and leaves commonDialog as it was.
        if (parent == null)
            return;
        commonDialog = new OldDeviceAlertDialog(parent, R2.StyleIds.myDialog);
        // Only the right button gets the caller's listener; the left button is given none.
        commonDialog.setMessage(dialogMsg).setDialogCancelable(true)
                .setRightButton(rightBtnStr, mButtonClickListener)
                .setLeftButton(leftBtnStr, null).show();
    }
    public void showDialog(Activity parent, String leftBtnStr, String rightBtnStr, int dialogMsgId, final String dialogMsg, final OldDeviceAlertDialog.ButtonClickListener mButtonClickListener) {
        if (parent == null)
            return;
        commonDialog = new OldDeviceAlertDialog(parent, R2.StyleIds.myDialog);
        commonDialog.setMessage(dialogMsg).setTitleRes(dialogMsgId)
                .setDialogCancelable(true)
                .setRightButton(rightBtnStr, mButtonClickListener)
                .setLeftButton(leftBtnStr, null).show();
    }
    public void showDialog(Activity parent, String leftBtnStr, String rightBtnStr, int dialogMsgId, final String dialogMsg,int rightBtnID, final OldDeviceAlertDialog.ButtonClickListener mButtonClickListener) {
        if (parent == null)
            return;
        commonDialog = new OldDeviceAlertDialog(parent, R2.StyleIds.myDialog);
        // The title comes from the resource id and the message from the string, both on one
        // dialog. The right button also takes an id.
        commonDialog.setTitleRes(dialogMsgId);
        commonDialog.setMessage(dialogMsg).setDialogCancelable(true)
                .setRightButtonWithId(rightBtnStr, rightBtnID, mButtonClickListener)
                .setLeftButton(leftBtnStr, null).show();
    }
    @Override
    protected void showProgress(int resId) {
        // The isShowing check keeps repeated calls from showing the dialog again. Once onDestroy
        // has nulled the field, nothing happens.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            // The layout is set after show() because the dialog builds its own content when first
            // shown, which would replace a layout set earlier.
            progressDialog.setContentView(R2.LayoutRes.mobile_common_progressdialog_layout);
            // The back key cannot close it, so it goes away only through dismissProgress.
            progressDialog.setCancelable(false);
        }
    }

    @Override
    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Posted MessageEvents are delivered here on the main thread; the body is empty so subclasses
     * override it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }
}
