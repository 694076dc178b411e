/*
 * First step of the snap key flow: it verifies the user with a code entered through
 * ValidCodeFragment, then passes the request on. The GenerateSnapKeyParam travels in the fragment
 * arguments. Once the code is checked, it is written into that same object, and a
 * SnapKeyWaitFragment built from it replaces this fragment in the comment container.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.base.ValidCodeFragment;
import com.mm.android.devicemodule.devicemanager.contract.DeviceResetContract;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;

public class SnapKeyVerifyFragment<T extends DeviceResetContract.DeviceResetPresenter> extends ValidCodeFragment<T> {


    /**
     * Stores the request under "SNAP_KEY_REQUEST_PARAM", the same key onValidCodeChecked reads it
     * back from.
     */
    public static SnapKeyVerifyFragment newInstance(GenerateSnapKeyParam requestParam) {
        SnapKeyVerifyFragment fragment = new SnapKeyVerifyFragment();
        Bundle args = new Bundle();
        args.putSerializable("SNAP_KEY_REQUEST_PARAM", requestParam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View contentView) {
        super.bindViews(contentView);
        // Runs after the base binding, so the title set here is applied to views that have already
        // been found.
        setTitleRes(DeviceModuleResources.ResStrings.device_manager_snap_key_identity_verify);
    }

    @Override
    public void onValidCodeChecked(String code) {
        GenerateSnapKeyParam requestParam = (GenerateSnapKeyParam) getArguments().getSerializable("SNAP_KEY_REQUEST_PARAM");
        // Without a stored request there is nothing to send, so the checked code is dropped and
        // the screen stays put.
        if (requestParam == null) {
            return;
        }
        requestParam.setValidCode(code);
        SnapKeyWaitFragment waitFragment = SnapKeyWaitFragment.newInstance(requestParam);
        // The four animations cover entering, leaving and the back-stack pop in both directions.
        // commitAllowingStateLoss lets the switch go through even if state has already been saved.
        getFragmentManager().beginTransaction().setCustomAnimations(DeviceModuleResources.AnimRes.slide_in_right,
                DeviceModuleResources.AnimRes.slide_out_left, DeviceModuleResources.AnimRes.slide_left_back_in,
                DeviceModuleResources.AnimRes.slide_right_back_out)
                .hide(this).replace(DeviceModuleResources.IdRes2.comment, waitFragment)
                .commitAllowingStateLoss();
    }

}
