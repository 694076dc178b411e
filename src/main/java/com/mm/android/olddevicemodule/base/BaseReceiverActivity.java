/*
 * Activity counterpart of the fragment base. It offers a reusable progress dialog, toast and
 * keyboard helpers, two-button alert dialogs and optional broadcast reception. onCreate registers
 * a forwarding receiver on this activity when getIntentFilter returns actions, then builds the
 * progress dialog. onDestroy hides the keyboard, unregisters the receiver and drops the dialog.
 * Broadcasts reach subclasses through onBroadcastReceived. showLoading and hideProgress go through
 * the showProgress and dismissProgress overrides, which do nothing once the dialog field is null.
 */
package com.mm.android.olddevicemodule.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.share.views.OldDeviceAlertDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseReceiverActivity extends com.mm.android.mobilecommon.base.BaseFragmentActivity {
    private ProgressDialog progressDialog;
    private BroadcastReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerStatusReceiver();
        // context comes from the superclass. The dialog uses the module's custom style and ignores
        // taps outside it.
        progressDialog = new ProgressDialog(context, R2.StyleIds.old_device_common_custom_dialog);
        progressDialog.setCanceledOnTouchOutside(false);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        // Unregistering here matches the registration in onCreate, so no broadcast reaches the
        // activity after it is destroyed.
        unregisterStatusReceiver();
        progressDialog = null;
    }

    public void showMessageRes(int messageId) {
        showToast(messageId);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * Passes both ids to the superclass's showToastWithCode.
     */
    public void showToastAt(int messageId, int ErrorId) {
        showToastWithCode(messageId, ErrorId);
    }

    public void showMessage(String message, int messageId) {
        showToast(message);
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns early only when the input method is inactive and no view has focus. Otherwise
        // the hide request uses the content view's window token.
        if (!inputMethodManager.isActive() && getCurrentFocus() == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
    }

    /**
     * Holds the latest alert dialog; each showDialog call replaces it.
     */
    private OldDeviceAlertDialog dialog;

    public void showLoading(final String mes, boolean showCancelButton) {
        // Both showLoading overloads pass the common progress layout to showProgress.
        showProgress(R2.LayoutRes.mobile_common_progressdialog_layout);
    }

    public void showLoading(final int messageId, boolean showCancelButton) {
       showProgress(R2.LayoutRes.mobile_common_progressdialog_layout);
    }

    public void hideProgress() {
        dismissProgress();
    }

    public void showDialog(Activity parent, String leftBtnStr, String rightBtnStr, final String dialogMsg,
                           final OldDeviceAlertDialog.ButtonClickListener mButtonClickListener) {
        // A null parent shows nothing and keeps the previous dialog reference.
        if (parent == null) {
            return;
        }
        dialog = new OldDeviceAlertDialog(parent, R2.StyleIds.myDialog);
        // The caller's listener goes on the right button only; the left button gets none.
        dialog.setMessage(dialogMsg).setDialogCancelable(true)
                .setRightButton(rightBtnStr, mButtonClickListener).setLeftButton(leftBtnStr, null).show();
    }

    public void showDialog(Activity parent, String leftBtnStr, String rightBtnStr, final String dialogMsg,int rightBtnId,
                           final OldDeviceAlertDialog.ButtonClickListener mButtonClickListener) {
        if (parent == null) {
            return;
        }
        dialog = new OldDeviceAlertDialog(parent, R2.StyleIds.myDialog);
        // Same as the overload above, except the right button is also given an id.
        dialog.setMessage(dialogMsg).setDialogCancelable(true)
                .setRightButtonWithId(rightBtnStr, rightBtnId, mButtonClickListener).setLeftButton(leftBtnStr, null).show();
    }

    private void registerStatusReceiver() {
        final IntentFilter intentFilter = getIntentFilter();
        // A filter that is null or has no actions leaves receiver null, so nothing is
        // unregistered on destroy.
        if (intentFilter != null && intentFilter.countActions() > 0) {
            receiver = new ReceiverForwarder();
            // Registered on this activity, and paired with unregisterStatusReceiver in onDestroy.
            registerReceiver(receiver, intentFilter);
        }
    }

    private void unregisterStatusReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            // Resetting it makes a repeated unregister call do nothing.
            receiver = null;
        }
    }

    @Override
    protected void showProgress(int resId) {
        // Skips when the dialog is already showing or has been cleared by onDestroy.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            // Set after show() so the dialog's first-show setup does not replace the given layout.
            progressDialog.setContentView(resId);
            // The back key cannot close it; only dismissProgress does.
            progressDialog.setCancelable(false);
        }
    }

    @Override
    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // Forwards received broadcasts to the activity
    private class ReceiverForwarder extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands each broadcast to the enclosing activity's onBroadcastReceived.
            BaseReceiverActivity.this.onBroadcastReceived(context, intent);
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
    }

    @Override
    protected IntentFilter getIntentFilter() {
        // Null leaves receiver unset. Subclasses return a filter with at least one action to
        // receive broadcasts.
        return null;
    }

    /**
     * Posted MessageEvents arrive here on the main thread; the body is empty for subclasses to
     * override.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

}
