/*
 * Support activity base that keeps a progress dialog, reused toasts, an optional broadcast
 * receiver, EventBus registration, a HandlerRegistry and lists of attached BaseFragment and
 * BaseDialogFragment instances. Those fragments fill and empty the lists from their own onAttach
 * and onDetach. onCreate sets up the dialog, the receiver, the ActivityRegistry entry and
 * EventBus; onDestroy releases them. startActivity, startActivityFromFragment,
 * startActivityWithAnim and finish play slide transitions; plain startActivityForResult does not.
 */
package com.mm.android.mobilecommon.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.MobileCommonR;
import com.mm.android.mobilecommon.common.HandlerRegistry;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragmentActivity extends FragmentActivity {
    private ProgressDialog progressDialog;
    private Toast toast;
    private Toast secondToast;
    /**
     * Set to this in onCreate; the toast methods use it, so they need onCreate to have run.
     */
    protected Context context;
    private long lastClickTime = 0;
    private boolean detached = false;
    protected HandlerRegistry commonHelper;

    /**
     * Guarded by the synchronized add and remove methods; the contains checks keep each instance
     * at most once.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private List<BaseDialogFragment> dialogFragments = new ArrayList<BaseDialogFragment>();

    private boolean destroyed = false;

    protected synchronized void addFragment(BaseFragment value){
        if(fragments.contains(value)) return;
        fragments.add(value);
    }
    protected synchronized void removeFragment(BaseFragment value){
        if(fragments.contains(value)) fragments.remove(value);
    }

    public synchronized List<BaseDialogFragment> getDialogFragments(){
        // Returns the live list rather than a copy, so changes made through it alter the tracked
        // set.
        return this.dialogFragments;
    }
    
    protected synchronized void addDialogFragment(BaseDialogFragment value){
        if(dialogFragments.contains(value)) return;
        dialogFragments.add(value);
    }
    protected synchronized void removeDialogFragment(BaseDialogFragment value){
        if(dialogFragments.contains(value)) dialogFragments.remove(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        progressDialog = new ProgressDialog(context, MobileCommonR.style.mobile_common_custom_dialog);
        Window window = progressDialog.getWindow();
        if (window!=null) {
            window.setWindowAnimations(MobileCommonR.style.mobile_common_dialog_anima);
        }
        progressDialog.setCanceledOnTouchOutside(false);

        // getAccountName registers ActivityReceiver when getIntentFilter returns a filter with
        // actions; getAccountPassword in onDestroy unregisters it.
        getAccountName();

        // Paired with the unregister call in onDestroy.
        ActivityRegistry.getInstance().register(this);
        // Removes the window background drawable, so layouts must draw their own background.
        getWindow().setBackgroundDrawable(null);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        commonHelper = new HandlerRegistry();

    }

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
	}

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    @Override
    protected void onDestroy() {
		super.onDestroy();
        // Set after super.onDestroy, so isActivityDestroyed still returns false to subclass code
        // that runs before its super call.
        destroyed = true;
        // getAccountPassword unregisters the receiver and clears the field, so a second call does
        // nothing.
        getAccountPassword();

        dismissProgress();
        // Nulled after dismissal, so later showProgress calls do nothing.
        progressDialog=null;
        ActivityRegistry.getInstance().unregister(this);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        commonHelper.releaseAll();


	}

    @Override
    protected void onStop() {
        super.onStop();

    }

    private BroadcastReceiver receiver = null;

    private void getAccountName() {
        IntentFilter intentFilter = getIntentFilter();
        // Needs at least one action; the default getIntentFilter returns null, so only subclasses
        // that override it get a receiver.
        if (intentFilter != null && intentFilter.countActions() > 0) {
            receiver = new ActivityReceiver();
            registerReceiver(receiver, intentFilter);
        }
    }

    private void getAccountPassword() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    protected void dismissProgress() {
         if (progressDialog != null && progressDialog.isShowing())
             progressDialog.dismiss();
    }

    protected void showProgress(int resId) {
        // Does nothing if the dialog is already showing; the layout is set after show().
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(resId);
        }
    }


    protected void showToast(int resId) {
        String content = "";
        try {
            content = getString(resId);
        } catch (Resources.NotFoundException e) {
            LogUtils.log("toast", "resource id not found!!!");
        }
        
        showToast(content);
    }
    
    protected void showToast(String content){
        // Above API 27 (O_MR1) each call makes a new Toast; at 27 and below secondToast is reused
        // with new text and duration.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        } else {
            if(secondToast == null){
                secondToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            }else{
                secondToast.setText(content);
                secondToast.setDuration(Toast.LENGTH_SHORT);
            }
            secondToast.show();
        }
    }
    
    public void showToastWithCode(int resId,int errorCode){
        // The message is "text(code)", so code 5 with "Failed" gives "Failed(5)". Unlike
        // showToast(int), a missing resource id throws.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            Toast.makeText(context, getString(resId) + "(" + errorCode + ")", Toast.LENGTH_SHORT).show();
	    } else {
	        if(secondToast == null){
	            secondToast = Toast.makeText(context, getString(resId) + "(" + errorCode + ")", Toast.LENGTH_SHORT);
	        }else{
	        	secondToast.setText(getString(resId) + "(" + errorCode + ")");
	        }
            secondToast.show();
	    }
    }
    
    public void showToastResource(int resId){
        // A missing id leaves the empty string, and an empty centered toast is still shown.
        String content = "";
        try{
            content = getString(resId);
        }catch(Resources.NotFoundException e){
            LogUtils.log("toast","resource id not found!!!");
            }
        
        showCenteredToast(content);
    }

    protected void showCenteredToast(String content){
	    // On the reuse path, centering is applied once when the toast field is created and carries
	    // over to later calls. On newer APIs each new toast is centered itself.
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            Toast t = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            TextView tv = (TextView)t.getView().findViewById(android.R.id.message);
            tv.setGravity(Gravity.CENTER);
	        t.show();
	    } else {
	        if(toast == null){
	            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
	            toast.setGravity(Gravity.CENTER, 0, 0);
            	TextView tv = (TextView)toast.getView().findViewById(android.R.id.message);
            	tv.setGravity(Gravity.CENTER);
	        }else{
	            toast.setText(content);
	            toast.setDuration(Toast.LENGTH_SHORT);
	        }
	
	        toast.show();
	    }
	}

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(MobileCommonR.anim.mobile_common_slide_in_right, MobileCommonR.anim.mobile_common_slide_out_left);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
        overridePendingTransition(MobileCommonR.anim.mobile_common_slide_in_right, MobileCommonR.anim.mobile_common_slide_out_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void startActivityWithAnim(Intent intent,int requestCode){
        // Adds the slide animation that the startActivityForResult override leaves out.
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(MobileCommonR.anim.mobile_common_slide_in_right, MobileCommonR.anim.mobile_common_slide_out_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(MobileCommonR.anim.mobile_common_slide_left_back_in, MobileCommonR.anim.mobile_common_slide_right_back_out);
    }

    private class ActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards to the activity's onBroadcastReceived, which is empty unless overridden.
            onBroadcastReceived(context,intent);
        }
    }

    protected void onBroadcastReceived(Context context, Intent intent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {

    }

    protected IntentFilter getIntentFilter() {
        // null by default, so no receiver is registered unless a subclass returns a filter with
        // actions.
        return null;
    }

}
