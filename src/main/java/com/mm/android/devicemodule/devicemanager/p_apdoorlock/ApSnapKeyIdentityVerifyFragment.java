/*
 * Takes the verification code needed to obtain a snap key and then moves on to the waiting screen.
 * newInstance stores the account, device id and AP serial as arguments. When onValidCodeChecked
 * receives a code, it passes those three values and the code to
 * ApSnapKeyWaitingFragment.newObtainInstance. That fragment then replaces this one in the same
 * container.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.base.ValidCodeFragment;
import com.mm.android.devicemodule.devicemanager.contract.DeviceResetContract;

public class ApSnapKeyIdentityVerifyFragment<T extends DeviceResetContract.DeviceResetPresenter> extends ValidCodeFragment<T> {

    /**
     * The three argument keys are read back in onValidCodeChecked and must stay identical.
     */
    public static ApSnapKeyIdentityVerifyFragment newInstance(String email, String deviceId, String apSn){
        ApSnapKeyIdentityVerifyFragment fragment = new ApSnapKeyIdentityVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("ap_id", apSn);
        bundle.putString("SNAP_KEYS_OBTAIN_ACCOUNT", email);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // The title is set after the base class has bound its views.
        setTitleRes(DeviceModuleResources.ResStrings.device_manager_snap_key_identity_verify);
    }

    @Override
    public void onValidCodeChecked(String validCode) {
        // The three arguments go through unchanged, with the checked code added. newObtainInstance
        // sets IS_SNAP_KEYS_RESET to false, so the waiting screen runs in obtain mode.
        ApSnapKeyWaitingFragment fragment = ApSnapKeyWaitingFragment.newObtainInstance(getArguments().getString("SNAP_KEYS_OBTAIN_ACCOUNT"),
                getArguments().getString("device_id"),
                getArguments().getString("ap_id"),
                validCode);
        // The four animations are enter, exit, pop-enter and pop-exit, in that order.
        // commitAllowingStateLoss lets the swap commit even after the activity state has been
        // saved, but the change may then be lost on restore.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(
                        DeviceModuleResources.AnimRes.slide_in_right,
                        DeviceModuleResources.AnimRes.slide_out_left,
                        DeviceModuleResources.AnimRes.slide_left_back_in,
                        DeviceModuleResources.AnimRes.slide_right_back_out)
                .hide(this)
                .replace(DeviceModuleResources.IdRes2.comment, fragment)
                .commitAllowingStateLoss();

    }
}
