/*
 * Base activity that, on creation, injects annotated views and click handlers from its root view,
 * subscribes to the default EventBus and registers a broadcast receiver when getIntentFilter
 * returns actions. onDestroy undoes the subscription and the receiver. Page reporting runs under a
 * class-derived name between onStart and onStop. The toast helpers share one Toast instance, and
 * showProgress and dismissProgress share one progress dialog whose handling depends on the
 * detached flag set when the window goes away.
 */
package com.mm.android.common.baseclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mm.android.common.customview.CommonProgressDialog;
import com.mm.android.common.inject.ViewInjector;
import com.mm.android.common.util.DensityUtils;
import com.mm.android.common.util.Reporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base fragment activity providing page statistics, view injection, toasts, keyboard hiding, a progress dialog
 * and broadcast handling.
 */
public class BaseFragmentActivity extends FragmentActivity {

    private Toast                toast=null;

    private String pageName=null;

    private boolean detached = false;

    private CommonProgressDialog progressDialog=null;

    private BroadcastReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjector.inject(this, DensityUtils.getRootView(this));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Runs after injection and subscription but before the subclass's own onCreate body, so
        // getIntentFilter must not depend on fields that body sets.
        registerBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Pairs with registration in onCreate, so the receiver lives for the whole activity
        // lifetime, not only while the activity is visible.
        unregisterBroadcast();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Built once (getLocalClassName "ui.HomeActivity" gives "page_ui.HomeActivity") and reused
        // for release in onStop.
        if (this.pageName == null) {
            this.pageName = "page_" + getLocalClassName();
        }
        Reporter.prepare(this,pageName);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Reporter.release(this,pageName);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    public void showToast(final int res) {
        // Resolves the string resource, then shows it like any text toast.
        showToast(getString(res));
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reusing one Toast makes a new message replace the text on screen instead of
                // queueing, and posting to the UI thread lets background threads call this.
                if (toast == null) {
                    toast = Toast.makeText(BaseFragmentActivity.this, msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    public void showToast(final String msg, final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    // The code is appended in parentheses, so "Login failed" with 401 shows "Login
                    // failed(401)"; unlike the plain variant, the duration is not reset.
                    toast = Toast.makeText(BaseFragmentActivity.this, msg + "(" + code + ")", Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg + "(" + code + ")");
                }
                toast.show();
            }
        });
    }

    /******************************* Soft keyboard *************************************/
    /**
     * close soft keyboard.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() || getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    public void showProgress(String message, boolean cancelable) {
        // No dismiss listener is set, so a dialog the user cancels stays in the field and is
        // reused with the new message on the next call.
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
        } else {
            // A dialog already on screen keeps its current message and cancelable setting.
            if (progressDialog.isShowing()) {
                return;
            }
            // The message is also applied when an existing dialog is reused.
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        // Once the window is detached, the dialog is only forgotten, not dismissed.
        if (detached) {
            progressDialog = null;
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Override this method to receive broadcasts matching the returned intent filter.
     */
    protected IntentFilter getIntentFilter() {
        return null;
    }

    /******************************* Receiver functions *************************************
     * handle broadcast
     */
    protected void onBroadcastReceived(Context context, Intent intent) {
    }
    /******************************* Broadcasts *************************************/

    /**
     * Inner class receiving and dispatching broadcasts.
     */
    private class ActionReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(context, intent);
        }
    }

    private void registerBroadcast() {
        IntentFilter filter = getIntentFilter();

        // Registration happens only when the filter has at least one action; otherwise receiver
        // stays null and unregisterBroadcast does nothing.
        if ((filter != null) && (filter.countActions() > 0)) {
            receiver = new ActionReceiver();
            registerReceiver(receiver, filter);
        }
    }

    private void unregisterBroadcast() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ParamHolder params) {}
}
