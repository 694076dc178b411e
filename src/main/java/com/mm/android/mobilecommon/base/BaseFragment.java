/*
 * Support fragment base that ties several helpers to the fragment lifecycle: a progress dialog,
 * EventBus registration, a HandlerRegistry, an optional broadcast receiver and three toast styles.
 * onCreate registers the receiver and EventBus and builds the dialog; onDestroyView drops the
 * dialog and onActivityCreated rebuilds it; onDestroy undoes the rest. A hosting
 * BaseFragmentActivity adds the fragment to its list on attach and removes it on detach. The
 * progress methods other than dismissProgress go through onSoundClick, which needs a live,
 * non-finishing activity and a non-null dialog.
 */
package com.mm.android.mobilecommon.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.MobileCommonR;
import com.mm.android.mobilecommon.base.callback.ProgressCallback;
import com.mm.android.mobilecommon.common.HandlerRegistry;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogUtils;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment implements ProgressCallback{

    private static String TAG = "BaseFragment";
    /**
     * Created in onCreate; onDestroy calls releaseAll on it.
     */
    protected HandlerRegistry commonHelper;

	/**
	 * Each toast field is reused, on API 27 and lower, by one method only: toast by showToast,
	 * secondToast by showToastWithImage and iconToast by showToastWithIconResource. Styling
	 * applied to one of them does not carry into the others.
	 */
	private Toast toast;
    private Toast secondToast;
    private ProgressDialog progressDialog;
    private Toast iconToast;
    private BroadcastReceiver receiver = null;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIntentFilter is called during onCreate, before any view exists. If getActivity
        // returned null here, the receiver object would be created but never registered.
        registerFragmentReceiver();

        // The dialog is created here and again in onActivityCreated after onDestroyView clears it,
        // so progress calls work again once the view is rebuilt.
        createProgressDialog();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created after EventBus registration; a subclass that touches it before calling
        // super.onCreate sees null.
        commonHelper = new HandlerRegistry();



    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rebuilds only when onDestroyView has nulled the dialog, so the one built in onCreate is
        // kept on first creation.
        if (progressDialog == null && getActivity() != null) {
            createProgressDialog();
        }
    }

    private void createProgressDialog() {
        // The dialog is bound to the current activity, so it has to be rebuilt for a new view
        // rather than reused across activities.
        progressDialog = new ProgressDialog(this.getActivity(), MobileCommonR.style.mobile_common_custom_dialog);
        Window window = progressDialog.getWindow();
        if (window!=null) {
            window.setWindowAnimations(MobileCommonR.style.mobile_common_dialog_anima);
        }
        progressDialog.setCanceledOnTouchOutside(false);
    }
    @Override
    public void showProgress(int resId) {
        // Does nothing if the dialog is already showing, so the earlier layout stays on screen.
        if (onSoundClick()&&!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(resId);
            return;
        }
    }
    @Override
    public void dismissProgress() {
        // Does not go through onSoundClick, so the dialog can still be dismissed while the
        // activity is finishing.
        if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
        }
    }

    public void cancelProgress() {
        if (onSoundClick() && progressDialog.isShowing()) {
            // cancel, unlike dismiss, fires the listener set through setProgressCancelListener.
            progressDialog.cancel();
        }
    }

    /**
     * Cancelable flag and cancel listener belong to the current dialog. After onDestroyView and
     * onActivityCreated a new dialog exists, so both must be set again.
     */
    public void setProgressCancelable(boolean b) {
        if (onSoundClick()) {
            progressDialog.setCancelable(b);
        }
    }

    public void setProgressCancelListener(DialogInterface.OnCancelListener cancelListener) {
        if (onSoundClick()) {
            progressDialog.setOnCancelListener(cancelListener);
        }
    }


    /**
     * Returns true only when an activity is attached, it is not finishing, and the dialog exists.
     */
    private boolean onSoundClick(){
        if (getActivity()==null
                ||getActivity().isFinishing()
                ||progressDialog==null){
            return false;
        }
        return true;
    }




    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Same attach and detach bookkeeping as BaseDialogFragment, but using the host's fragment
        // list.
        if(getActivity() instanceof BaseFragmentActivity){
            ((BaseFragmentActivity)getActivity()).addFragment(this);
        }
    }
    
    @Override
    public void onDetach() {
        if(getActivity() instanceof BaseFragmentActivity){
            ((BaseFragmentActivity)getActivity()).removeFragment(this);
        }
        super.onDetach();
        // 通过反射清空子 FragmentManager
        try {
            // After detach, the support Fragment's private mChildFragmentManager field is set to
            // null by reflection. If the field is missing or inaccessible, the exception is
            // rethrown unchecked and detach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

	@Override
	public void onDestroyView() {
		// Dismissed before the field is nulled, because dismissProgress can no longer reach a null
		// dialog.
		this.dismissProgress();
		// Until the view is rebuilt progressDialog stays null; the progress methods check for that.
		progressDialog=null;
		super.onDestroyView();
	}

    @Override
    public void onDestroy() {
		super.onDestroy();

        // Teardown runs after super.onDestroy: receiver, then dialog, then EventBus, then
        // handlers.
        unregisterFragmentReceiver();

        dismissProgress();
        progressDialog=null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Not null here, because onCreate always creates it.
        commonHelper.releaseAll();

    }

    /**
     * An inner class, so a delivered broadcast reaches the fragment's own onBroadcastReceived.
     */
    private class FragmentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(context,intent);
        }

    }

	
    /**
     * If the id is missing, an empty toast is still shown; nothing is shown without a live
     * activity.
     */
    public void showToast(int resId){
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

    public void showToast(String msg){
    	// isAdded is checked before the activity checks; a fragment that is not added shows
    	// nothing.
    	if(!isAdded()) return;
        if(!(getActivity() == null || getActivity().isFinishing())){
            // Above API 27 (O_MR1) every call creates a new Toast; at 27 and below the single
            // field is reused and its text replaced.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            } else {
                if(toast == null){
                    toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                }else{
                    toast.setText(msg);
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
    
                toast.show();
            }
        }
    }

    /**
     * Resolves the string, then delegates to showToastWithImage; a missing id gives an empty
     * message.
     */
    protected void showToastWithIcon(int resId){
        if(!(getActivity() == null || getActivity().isFinishing())){
            String content = "";
            try{
                content = getActivity().getString(resId);
            }catch(Resources.NotFoundException e){
                LogUtils.log("toast","resource id not found!!!");
            }
            showToastWithImage(content);
        }
    }

    protected void showToastWithImage(String msg){
        if(!isAdded()) return;
        if(!(getActivity() == null || getActivity().isFinishing())){
            Toast tmp;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                tmp = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            } else {
                if(secondToast == null){
                    secondToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                }else{
                    secondToast.setText(msg);
                    secondToast.setDuration(Toast.LENGTH_SHORT);
                }
                tmp = secondToast;
            }

            if (tmp == null) {
                return;
            }

            // The toast's view is treated as a ViewGroup. If its first child is an ImageView, that
            // image is cleared; other layouts show unchanged.
            ViewGroup toastContainer = (ViewGroup) tmp.getView();
            View image = toastContainer.getChildAt(0);
            if (image != null && image instanceof ImageView) {
                ((ImageView)image).setImageResource(0);
            }
            tmp.show();
        }
    }

    protected void showToastWithIconResource(String msg, int iconResId) {
        if(!isAdded()) return;
        if(!(getActivity() == null || getActivity().isFinishing())){
            Toast tmp;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                tmp = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            } else {
                if(iconToast == null){
                    iconToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                }else{
                    iconToast.setText(msg);
                    iconToast.setDuration(Toast.LENGTH_SHORT);
                }
                tmp = iconToast;
            }

            if (tmp == null) {
                return;
            }

            // Centered on screen, with white 17sp text, 1.2 line spacing and no background on the
            // text itself.
            tmp.setGravity(Gravity.CENTER, 0, 0);
            TextView toastText = (TextView) tmp.getView().findViewById(android.R.id.message);
            toastText.setGravity(Gravity.CENTER);
            toastText.setTextColor(0xffffffff);
            toastText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            toastText.setLineSpacing(0,1.2f);
            toastText.setBackgroundResource(0);

            // Both paddings read the same 10dp dimension, so all four sides are equal.
            int horizontalPadding = (int) getResources().getDimension(MobileCommonR.dimen.mobile_common_dp_10);
            int verticalPadding = (int) getResources().getDimension(MobileCommonR.dimen.mobile_common_dp_10);
            ViewGroup toastContainer = (ViewGroup) tmp.getView();
            toastContainer.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            toastContainer.setBackgroundResource(MobileCommonR.DrawableRes2.mobile_common_shape_round_bg);

            // For a positive id the icon becomes child 0. A new ImageView is added only if none is
            // there, so the reused iconToast keeps a single icon view across calls.
            if(iconResId > 0) {
                View icon = toastContainer.getChildAt(0);
                if (icon == null || !(icon instanceof ImageView)) {
                    icon = new ImageView(getActivity());
                    toastContainer.addView(icon, 0);
                }
                ((ImageView)icon).setImageResource(iconResId);
            } else {
                // For zero or negative ids an ImageView is still made sure of at index 0, but with
                // resource 0, so no image is shown.
                View icon = toastContainer.getChildAt(0);
                if (icon != null && icon instanceof ImageView) {
                    ((ImageView)icon).setImageResource(0);
                } else {
                    icon = new ImageView(getActivity());
                    toastContainer.addView(icon, 0);
                    ((ImageView)icon).setImageResource(0);
                }

            }
            tmp.show();
        }
    }

    private void registerFragmentReceiver() {
        IntentFilter intentFilter = getIntentFilter();
        // Registers only when the filter has at least one action; with a null or empty filter the
        // receiver stays null and unregisterFragmentReceiver does nothing.
        if (intentFilter != null && intentFilter.countActions() > 0) {
            receiver = new FragmentReceiver();
            if(getActivity() != null) {
                getActivity().registerReceiver(receiver, intentFilter);
            }
        }
    }

    protected void unregisterFragmentReceiver() {
        // receiver is cleared even when there is no activity to unregister from.
        if (receiver != null) {
            if(getActivity() != null) {
                getActivity().unregisterReceiver(receiver);
            }
            receiver = null;
        }
    }

    protected void onBroadcastReceived(Context context, Intent intent) {
        // Both hooks are called for each broadcast, onReceive first.
        onReceive(context, intent);
        onReceiveBroadcast(context, intent);
    }

    protected void onReceive(Context context, Intent intent) {
    }

    protected void onReceiveBroadcast(Context context, Intent intent) {
    }

    /**
     * Back press offered to the fragment by its host; true means it was handled here.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean handleBackPress() {
        // Delegates to onBackPressed, so subclasses override that method to claim the back press.
        return onBackPressed();
    }

    /**
     * Returns false by default; subclasses override it to report true.
     */
    public boolean isLoadingEnabled() {
        return false;
    }

    /**
     * Subclasses return a filter with at least one action (here or from createReceiverFilter or
     * createIntentFilter) to receive broadcasts in onBroadcastReceived, onReceive or
     * onReceiveBroadcast.
     */
    protected IntentFilter getIntentFilter() {
        IntentFilter filter = createReceiverFilter();
        // A non-null createReceiverFilter result wins; createIntentFilter is consulted only
        // otherwise.
        return filter != null ? filter : createIntentFilter();
    }

    protected IntentFilter createReceiverFilter() {
        return null;
    }

    protected IntentFilter createIntentFilter() {
        return null;
    }

    /**
     * Empty default; BaseEvent posts arrive here on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {

    }

}
