/*
 * Gives this module's fragments a shared progress dialog, optional broadcast reception and
 * keyboard hiding. In onCreate it asks getIntentFilter for actions. If there are any, it registers
 * a forwarding receiver on the host activity that hands each broadcast to onBroadcastReceived.
 * onDestroy unregisters that receiver and drops the dialog. Subclasses supply their view through
 * createContentView and opt into broadcasts by overriding getIntentFilter and onBroadcastReceived.
 * Every progress operation first checks isProgressAvailable.
 */
package com.mm.android.olddevicemodule.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.olddevicemodule.R2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends com.mm.android.mobilecommon.base.BaseFragment {

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration runs before the dialog is built and uses getActivity(), so the fragment
        // must already be attached.
        registerStatusReceiver();
        // The dialog is tied to the activity that is attached at onCreate.
        progressDialog = new ProgressDialog(getActivity(), R2.StyleIds.old_device_common_custom_dialog);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterFragmentReceiver();
        // Dismissing before dropping the reference closes a dialog that is still on screen when
        // the fragment is destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses build their layout in createContentView, which this call returns unchanged.
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hiding the keyboard when the view is torn down keeps the input method from staying open
        // over the next screen.
        hideKeyboard();

    }

    public void showToastRes(int messageId) {
        showToast(messageId);
    }

    public void showProgressAt(int id, int errorId) {
        showToast(id);
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (!inputMethodManager.isActive() && getActivity().getCurrentFocus() == null) {
            return;
        }
        // The window token comes from the activity's content view, not from this fragment's own
        // view.
        inputMethodManager.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
    }

    public void showProgressDialog(int messageId, boolean showCancelButton) {
        // Passes the common progress layout; showProgress installs whatever layout id it is given.
        showProgress(R2.LayoutRes.mobile_common_progressdialog_layout);
    }

    public void hideProgress() {
        dismissProgress();
    }

    /**
     * Set only when onCreate found a filter with at least one action. unregisterFragmentReceiver
     * resets it to null.
     */
    private BroadcastReceiver receiver = null;

    private void registerStatusReceiver() {
        final IntentFilter intentFilter = getIntentFilter();
        // No receiver is created when the filter is null or has no actions. In that case
        // unregisterFragmentReceiver does nothing.
        if (intentFilter != null && intentFilter.countActions() > 0) {
            receiver = new ReceiverForwarder();
            if (this.getActivity() != null) {
                this.getActivity().registerReceiver(receiver, intentFilter);
            }
        }
    }

    @Override
    protected void unregisterFragmentReceiver() {
        if (receiver != null) {
            if (this.getActivity() != null) {
                this.getActivity().unregisterReceiver(receiver);
            }
            // Clearing it makes a second unregister call do nothing.
            receiver = null;
        }
    }

    @Override
    public void showProgress(int resId) {
        // Skips when the dialog is already showing, so repeated calls do not show it again.
        if (isProgressAvailable() && !progressDialog.isShowing()) {
            progressDialog.show();
            // Set after show() so the dialog's own first-show setup does not replace this layout.
            progressDialog.setContentView(resId);
            progressDialog.setCancelable(false);
        }
    }

    @Override
    public void dismissProgress() {
        if (isProgressAvailable() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
    public void cancelProgress() {
        if (isProgressAvailable() && progressDialog.isShowing()) {
            // Unlike dismiss, cancel also runs any listener set through setProgressCancelListener
            // before closing.
            progressDialog.cancel();
        }
    }
    @Override
    public void setProgressCancelable(boolean flag) {
        if (isProgressAvailable()) {
            // showProgress resets cancelable to false each time it shows the dialog. Calling this
            // with true therefore only takes effect after the dialog is shown.
            progressDialog.setCancelable(flag);
        }
    }

    @Override
    public void setProgressCancelListener(DialogInterface.OnCancelListener listener) {
        if (isProgressAvailable()) {
            progressDialog.setOnCancelListener(listener);
        }
    }

    private boolean isProgressAvailable() {
        // True only when an activity is attached, it is not finishing, and onDestroy has not yet
        // cleared the dialog. This keeps the dialog off a window that is going away.
        return getActivity() != null && !getActivity().isFinishing() && progressDialog != null;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    // Forwards received broadcasts to the fragment
    private class ReceiverForwarder extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast is handed to the enclosing fragment's onBroadcastReceived.
            BaseFragment.this.onBroadcastReceived(context, intent);
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {

    }

    @Override
    protected IntentFilter getIntentFilter() {

        // Null means no receiver is registered. Subclasses return a filter with at least one
        // action to receive broadcasts.
        return null;
    }

    /**
     * Posted MessageEvents arrive here on the main thread; the body is empty so subclasses
     * override it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

}
