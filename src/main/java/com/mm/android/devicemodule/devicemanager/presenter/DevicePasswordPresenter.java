/*
 * Presenter that sets a device password through a DeviceModel, choosing its path from a type
 * string. For SettingPassword it first asks the model for an access token and then calls
 * modifyPassword with that token. For ModifyPassword and ForgetPassword it passes the caller's
 * current password as the security token directly. Pending requests live in two fields, and
 * onDestroy cancels them after releasing the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ResetContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;

public class DevicePasswordPresenter<T extends ResetContract.ResetView, F extends DeviceModel> extends BasePresenter<T> implements ResetContract.ResetPresenter {
    /**
     * Handler for the access-token step; only the SettingPassword path uses it.
     */
    MessageCallback saveRequest;
    MessageCallback modifyRequest;
    private F model;

    public DevicePasswordPresenter(T view) {
        super(view);
        initModel();
    }

    private void initModel() {
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.release();
            model = null;
        }
        if (saveRequest != null) {
            saveRequest.cancel();
            saveRequest = null;
        }
        if (modifyRequest != null) {
            modifyRequest.cancel();
            modifyRequest = null;
        }
    }

    @Override
    public void submitPassword(final String deviceId, final String newPassword, final String type, String password) {
        // Any other type string does nothing, and so does an empty current password on the modify
        // or forget path; the view gets no feedback in either case.
        if (DeviceConstant.PasswordType.SettingPassword.name().equals(type)) {
            savePassword(deviceId, newPassword);
        } else if (DeviceConstant.PasswordType.ModifyPassword.name().equals(type) || DeviceConstant.PasswordType.ForgetPassword.name().equals(type)) {
            if (TextUtils.isEmpty(password)) {
                return;
            }
            modifyPassword(deviceId, newPassword, password);
        }
    }

    // Requests an access token first and then sets the password with it.
    private void savePassword(final String deviceId, final String unicastPassword) {
        saveRequest = new CallbackHandler(viewRef) {

            @Override
            public void onStart() {
                ((ResetContract.ResetView) viewRef.get()).showProgressDialog();
            }

            @Override
            protected void onFinish() {
                ((ResetContract.ResetView) viewRef.get()).hideProgressDialog();
            }

            @Override
            public void handleBusiness(Message msg) {
                // A null message or any code other than 1 shows the save-failed toast. An empty
                // token stops the flow without a toast and without calling modifyPassword.
                if (msg != null && msg.what == 1) {
                    String accessToken = ((VerifyEncryptInfo) msg.obj).getAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        modifyPassword(deviceId, unicastPassword, accessToken);
                    }
                } else {
                    ((ResetContract.ResetView) viewRef.get()).showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_failed);
                }

            }

        };
        model.requestAccessToken(deviceId, "", saveRequest);

    }

    /**
     * The second argument is the new password; securityToken is either the token from savePassword
     * or the current password given to submitPassword.
     */
    private void modifyPassword(String deviceId, String password, final String securityToken) {
        modifyRequest = new CallbackHandler(viewRef) {

            @Override
            public void onStart() {
                ((ResetContract.ResetView) viewRef.get()).showProgressDialog();
            }

            @Override
            protected void onFinish() {
                ((ResetContract.ResetView) viewRef.get()).hideProgressDialog();
            }

            @Override
            public void handleBusiness(Message msg) {
                // Success is signalled only through onModifyPasswordSuccess, and every failure
                // uses the same save-failed toast.
                if (msg != null && msg.what == 1) {
                    ((ResetContract.ResetView) viewRef.get()).onModifyPasswordSuccess();
                } else {
                    ((ResetContract.ResetView) viewRef.get()).showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_failed);
                }
            }
        };
        model.modifyPassword(deviceId, password, securityToken, modifyRequest);
    }
}
