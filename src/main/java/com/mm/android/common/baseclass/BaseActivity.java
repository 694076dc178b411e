/*
 * Base activity that, on creation, fills the subclass's annotated view fields and click handlers
 * from the root view and subscribes it to the default EventBus. Between onStart and onStop it
 * reports the page under a derived name. It also offers a reused toast, keyboard hiding and a
 * single progress dialog, and onDestroy hides the keyboard and unsubscribes. The detached flag,
 * set once the window goes away, makes dismissProgress only drop its dialog reference.
 */
package com.mm.android.common.baseclass;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
 * Base activity providing page statistics, view injection, toasts, keyboard hiding and a progress dialog.
 */
public class BaseActivity extends FragmentActivity {

    private Toast                toast          = null;

    private String               pageName       = null;

    private CommonProgressDialog progressDialog = null;

    private boolean              detached       = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjector.inject(this, DensityUtils.getRootView(this));
        // The isRegistered guard avoids EventBus's error on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The name is built once (getLocalClassName "ui.MainActivity" gives
        // "page_ui.MainActivity"), and the same value is passed to release in onStop.
        if (this.pageName == null) {
            this.pageName = "page_" + getLocalClassName();
        }
        Reporter.prepare(this, pageName);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Reporter.release(this, pageName);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    public void showToast(final String msg) {
        // Posting to the UI thread lets any thread call this, and reusing one Toast makes a new
        // message replace the current text rather than queue another toast.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        });
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the content view's window token, so the keyboard closes whichever view in this
        // window has focus.
        if (imm.isActive() || getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    public void showProgress(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(this);
            progressDialog.setCancelable(cancelable);
            // Clearing the field on any dismissal, including the user cancelling, makes the next
            // call build a fresh dialog.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    progressDialog = null;
                }
            });
        } else {
            // An already visible dialog is left as is, and its message and cancelable setting are
            // not updated.
            if (progressDialog.isShowing()) {
                return;
            }
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgress() {
        // After the window is detached the dialog is not dismissed, only forgotten.
        if (detached) {
            progressDialog = null;
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ParamHolder params) {}
}
