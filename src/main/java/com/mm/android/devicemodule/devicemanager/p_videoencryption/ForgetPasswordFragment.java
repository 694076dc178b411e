/*
 * Forget-password step for video encryption: it reuses ValidCodeFragment's flow under a
 * forget-password title. Once the code check succeeds, it hands the device id from the hosting
 * activity's intent and the resulting password to DeviceNavigator.addVideoEncryptionFragment with
 * type ForgetPassword.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.base.ValidCodeFragment;
import com.mm.android.devicemodule.devicemanager.contract.DeviceResetContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;

/**
 *
 * 忘记密码fragment 继承ValidCodeFragment 重写onValidCodeChecked方法  添加到Fragment栈中
 */
public class ForgetPasswordFragment<T extends DeviceResetContract.DeviceResetPresenter> extends ValidCodeFragment<T> {
    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        setTitleRes(ResStrings.common_forget_password);
    }

    @Override
    public void onValidCodeChecked(String password) {
        // The device id comes from the activity's intent, not from this fragment's arguments.
        DeviceNavigator.addVideoEncryptionFragment(this
                , getActivity().getIntent().getStringExtra("device_id"), password
                , DeviceConstant.PasswordType.ForgetPassword.name());
    }
}
