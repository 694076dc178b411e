/*
 * Dialog fragment base that reports itself to a hosting BaseFragmentActivity on attach and detach,
 * so that activity's dialog list tracks which dialogs are attached. Both show overloads route
 * through showInTransaction with state loss allowed. Both dismiss paths return silently when the
 * activity or fragment manager is gone or destroyed. Toasts reuse one instance and are skipped
 * while the activity is absent or finishing.
 */
package com.mm.android.mobilecommon.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.mm.android.mobilecommon.utils.LogUtils;

public class BaseDialogFragment extends DialogFragment {
    private Toast toast;
    int transactionId;
    
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only BaseFragmentActivity hosts track dialogs; under any other host this does nothing.
        if(getActivity() instanceof BaseFragmentActivity){
            ((BaseFragmentActivity)getActivity()).addDialogFragment(this);
        }
    }
    
    @Override
    public void onDetach() {
        // Removal happens before super.onDetach, while getActivity still returns the host.
        if(getActivity() instanceof BaseFragmentActivity){
            ((BaseFragmentActivity)getActivity()).removeDialogFragment(this);
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public int show(FragmentTransaction transaction, String tag) {
    	return showInTransaction(transaction, tag, true);
    }
    
    public int showInTransaction(FragmentTransaction transaction, String tag, boolean isAllowStateLoss) {
    	// Removing first when already added lets the same instance be shown again without a second
    	// add; the remove and the add go in one transaction.
    	if(this.isAdded())transaction.remove(this);
		transaction.add(this, tag);
		// The commit id is both returned and kept in transactionId.
		transactionId = isAllowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    	return transactionId;
    }

    @Override
	public void show(FragmentManager manager, String tag) {
		// This overload returns nothing; the commit id is still kept in transactionId.
		showInTransaction(manager.beginTransaction(), tag, true);
	}
       
    protected void showToast(int resId){
        if(!(getActivity() == null || getActivity().isFinishing())){
            String content = "";
            try{
                content = getActivity().getString(resId);
            }catch(Resources.NotFoundException e){
                LogUtils.log("toast","resource id not found!!!");
            }

            showToast(content);
        }
    }

    protected void showToast(String msg){
        if(!(getActivity() == null || getActivity().isFinishing())){
            if(toast == null){
                toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            }else{
                toast.setText(msg);
                toast.setDuration(Toast.LENGTH_SHORT);
            }

            toast.show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void dismissAllowingStateLoss() {
		// Returns silently, so a late dismiss after the host or its fragment manager is gone does
		// not throw.
		if(getActivity() == null || getFragmentManager() == null || getFragmentManager().isDestroyed()) return;
    	super.dismissAllowingStateLoss();
    }
    
    @Override
    public void dismiss() {
    	if(getActivity() == null || getFragmentManager() == null || getFragmentManager().isDestroyed()) return;
    	// dismiss also goes through dismissAllowingStateLoss, so it can run after the host has
    	// saved its state.
    	super.dismissAllowingStateLoss();
    }
}
