/*
 * Changes a device's password from a form holding the old password, the new one and a repeat of
 * the new one. dispatchIntentData looks up the device in the cache by device_id. modifyPassword
 * checks the new pair locally, then sends the device username and both passwords, each encrypted
 * by encryptAes with the device id, through the model. The nameTask handler shows progress and
 * reports the outcome. unInit releases the model and cancels the pending request.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ModifyContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.PasswordChecker;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;

public class ModifyDevicePasswordPresenter<T extends ModifyContract.ModifyView, F extends DeviceModel> extends BasePresenter<T> implements ModifyContract.ModifyPresenter {

    /**
     * Stays null when device_id is missing or empty. isShowForgetPasswordTip and modifyPassword
     * both read it.
     */
    protected DHDevice device;
    private String deviceId;
    private F model = (F) new DeviceModelImpl();
    MessageCallback nameTask;

    public ModifyDevicePasswordPresenter(T viewRef) {
        super(viewRef);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null && intent.getExtras() != null){
            deviceId = intent.getStringExtra("device_id");
            if (!TextUtils.isEmpty(deviceId)) {
                device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            }
        }
    }

    @Override
    public boolean isShowForgetPasswordTip() {
        // True when the cached device lists the "SCCode" ability.
        return device.hasAbility("SCCode");
    }

    @Override
    public void unInit() {
        if (model != null){
            model.release();
            model = null;
        }

        if (nameTask != null) {
            nameTask.cancel();
            nameTask = null;
        }
    }

    @Override
    public void modifyPassword(String oldPwd, String newPwd, String rePwd) {
        // Nothing is sent if the local check fails; the check has already shown its own toast.
        if (!checkPasswordRule(newPwd, rePwd)) return;
        nameTask = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg == null) return;
                // what 1 means the save succeeded, so it shows a toast and calls onModifySuccess.
                // Otherwise arg1 holds an error code. Code 3036 gets its own message resource, and
                // every other code is turned into text by BecErrorMessages.
                if (msg.what == 1) {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_success);
                    viewRef.get().onModifySuccess();
                } else {
                    if (msg.arg1 == 3036){
                        viewRef.get().showToastText(viewRef.get().getViewContext().getString(DeviceModuleResources.ResStrings.device_manager_input_old_device_password_error));
                    } else {
                        viewRef.get().showToastText(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getViewContext()));
                    }
                }
            }
        };
        // Only oldPwd and newPwd are sent; rePwd is used only by the local check.
        model.modifyDevicePassword(deviceId, device.getDeviceUsername(),
                SecureStringUtils.encryptAes(oldPwd, device.getDeviceId()),
                SecureStringUtils.encryptAes(newPwd, device.getDeviceId()),
                nameTask);
    }

    /**
     * Maps PasswordChecker's result to a toast. Invalid characters, bad length and a single
     * character kind share one rule tip, while NOT_SAME and TOO_SIMPLE each get their own message.
     * Any other result returns true and lets the request proceed.
     */
    private boolean checkPasswordRule(String pwd, String rePwd) {
        // 根据密码校验结果码提示对应信息
        int checkRet = PasswordChecker.check(pwd, rePwd, viewRef.get().getViewContext());
        if (PasswordChecker.INVALID_CHARS == checkRet
                || PasswordChecker.BAD_LENGTH == checkRet
                || PasswordChecker.ONE_KIND == checkRet) {
            viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_device_password_rule_tip);
            return false;
        } else if (PasswordChecker.NOT_SAME == checkRet) {
            viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_pwd_not_match);
            return false;
        } else if (PasswordChecker.TOO_SIMPLE == checkRet) {
            viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_password_too_simple);
            return false;
        }
        return true;
    }
}
