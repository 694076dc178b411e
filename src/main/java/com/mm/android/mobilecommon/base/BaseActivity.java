/*
 * Base activity that registers with the default EventBus for its whole lifetime, keeps one
 * progress dialog and one reused toast, and plays slide transitions when starting another activity
 * or finishing. onCreate builds the dialog and registers; onDestroy dismisses the dialog, marks
 * the activity destroyed, drops the dialog and unregisters. Because the dialog field is null after
 * onDestroy, showProgress does nothing from then on. Subclasses override onMessageEvent to act on
 * BaseEvent posts, which arrive on the main thread.
 */
package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.mm.android.mobilecommon.MobileCommonR;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends Activity {
    private ProgressDialog progressDialog;
    private Toast toast;
    private boolean destroyed = false;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, so the check covers a subclass
        // that has already registered itself.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
		progressDialog = new ProgressDialog(this, MobileCommonR.style.mobile_common_custom_dialog);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed before the field is nulled; once it is null, dismissProgress can no longer
		// reach the dialog.
		dismissProgress();
        destroyed = true;
        progressDialog = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
	}
	
	/**
	 * Does nothing if the dialog is already showing. The layout is set after show(), so it
	 * replaces the dialog's default content.
	 */
	protected void showProgress(int resId) {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
			progressDialog.setContentView(resId);
		}
	}

	protected void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

    /**
     * Activity 是否已执行 onDestroy
     * @return boolean
     */
    public boolean isActivityDestroyed() {
        return destroyed;
    }

    protected void showToast(int resId) {
        // If the id is missing, the empty string stays and an empty toast is still shown.
        String content = "";
        try{
            content = getString(resId);
        }catch(Resources.NotFoundException e){
            LogUtils.log("toast","resource id not found!!!");
        }

        showToast(content);
    }
    
	protected void showToast(String msg) {
	    // One Toast is reused: the first call creates it, and later calls swap the text and reset
	    // the duration, so a new message replaces the visible one.
	    if (toast == null) {
            toast = Toast.makeText(this, msg,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
    
	public void showToastWithCode(int resId,int errorCode){
	    if (toast == null) {
            // The text is the resource string followed by the code in parentheses; a string
            // "Failed" with code 5 gives "Failed(5)". Unlike showToast(int), a missing resource id
            // throws here.
            toast = Toast.makeText(this, getString(resId) + "(" + errorCode
                    + ")", Toast.LENGTH_SHORT);
        } else {
            toast.setText(getString(resId) + "(" + errorCode + ")");
        }
        toast.show();
	}
    
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The slide-in animation is applied only on this path; startActivityForResult below passes
        // straight to the framework.
        overridePendingTransition(MobileCommonR.anim.mobile_common_slide_in_right,
                MobileCommonR.anim.mobile_common_slide_out_left);
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
    @Override
    public void finish() {
        super.finish();
        // The reverse slide pairs with the one applied in startActivity.
        overridePendingTransition(MobileCommonR.anim.mobile_common_slide_left_back_in,
                MobileCommonR.anim.mobile_common_slide_right_back_out);
    }

	/**
	 * Empty default; every BaseEvent posted on the default bus is delivered here on the main
	 * thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(BaseEvent event) {

	}

}
