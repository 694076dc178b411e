/*
 * Sets or modifies the video encryption password for a device on top of
 * BaseEncryptionPasswordFragment. On save it encrypts the trimmed password and hands it with the
 * device id, type and token to a DevicePasswordPresenter. On success it finishes the activity with
 * RESULT_OK, which VideoEncryptionFragment takes as encryption turned on.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.contract.ResetContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.presenter.DevicePasswordPresenter;
import com.mm.android.mobilecommon.utils.SecureStringUtils;

/**
 * 设置密码的fragment
 */
public class PasswordFragment<T extends ResetContract.ResetPresenter> extends BaseEncryptionPasswordFragment<T> implements ResetContract.ResetView {

    public static PasswordFragment newInstance(String deviceId
            , String accessToken, String passwordType) {
        PasswordFragment fragment = new PasswordFragment();
        Bundle args = new Bundle();
        // These keys match the ones BaseEncryptionPasswordFragment.initData reads.
        args.putString("device_id", deviceId);
        args.putString("COMMON_ACCESSTOKEN", accessToken);
        args.putString("password_type", passwordType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initPresenter() {
        presenter = (T) new DevicePasswordPresenter(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public int getTitleResId() {
        String passwordType = "";
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("password_type"))
            passwordType = bundle.getString("password_type");
        // ModifyPassword gets the modify title; SettingPassword, any other value or no argument
        // gets the set-password title.
        return TextUtils.equals(passwordType, DeviceConstant.PasswordType.
                ModifyPassword.name()) ? ResStrings.common_modify_password : ResStrings.device_manager_set_password;
    }

    @Override
    public void onCancel() {
        // Pops only while another fragment lies under this one, otherwise finishes, the same as
        // the activity's back key.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onSubmit() {
        String deviceId = getDeviceId();
        String password = getPasswordText();
        // The plain text does not go to the presenter; it passes through
        // SecureStringUtils.encryptAes with the device id as the second argument.
        String encryPassword = SecureStringUtils.encryptAes(password, deviceId);
        String passwordType = getPasswordType();
        String accessToken = getAccessToken();
        ((ResetContract.ResetPresenter) presenter).submitPassword(deviceId, encryPassword, passwordType, accessToken);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void releaseResources() {
        ((ResetContract.ResetPresenter) presenter).onDestroy();
    }

    @Override
    public void onModifyPasswordSuccess() {
        // This result reaches VideoEncryptionFragment.onActivityResult only when the activity was
        // started through startPasswordPage with request code 0.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

}
