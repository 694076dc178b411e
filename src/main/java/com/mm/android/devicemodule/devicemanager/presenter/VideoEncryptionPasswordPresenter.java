/*
 * Drives the video-encryption password screen: dispatchIntentData resolves the device and channel,
 * and the view then calls back in to open password pages, verify the current code or set a new
 * password. The isModifyMode flag is set by checkPasswordEntry or showModifyPassword just before
 * the password dialog opens, and it decides what submitPassword does with the text entered there.
 * Server work goes through the model, with each CallbackHandler kept in a field so unInit can
 * cancel it. Every method that builds a page bundle or calls the model reads device, so
 * dispatchIntentData must have resolved a device first.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.LoginContract.LoginPresenter;
import com.mm.android.devicemodule.devicemanager.contract.LoginContract.LoginView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;

public class VideoEncryptionPasswordPresenter<T extends LoginView, F extends DeviceModel> extends
        BasePresenter<T> implements LoginPresenter {
    /**
     * Created eagerly and cast to F; unInit releases it and sets it to null, so no model call may
     * follow unInit.
     */
    protected F model = (F) new DeviceModelImpl();
    /**
     * False until showModifyPassword runs; checkPasswordEntry resets it, so the most recent dialog
     * opener wins.
     */
    private boolean isModifyMode;
    MessageCallback pendingCallback;
    MessageCallback resetCallback;
    MessageCallback verifyCallback;
    private DHChannel channel;
    private DHDevice device;

    public VideoEncryptionPasswordPresenter(T t) {
        super(t);
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        // Ids default to the empty string, so a missing id still reaches the cache lookups below
        // as "".
        if (data.getExtras() != null) {
            String dev_id = "";
            String chl_id = "";
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("device_id")) {
                dev_id = bundle.getString("device_id");
            }
            if (bundle.containsKey("channel_id")) {
                chl_id = bundle.getString("channel_id");
            }
            // A serialized DEVICE_INFO extra takes precedence over the cache, and the cache is
            // keyed only by device_id.
            if (bundle.containsKey("DEVICE_INFO")) {
                this.device = (DHDevice) data.getSerializableExtra("DEVICE_INFO");
            } else {
                this.device = ProviderLocator.getDeviceCacheManager().getDevice(dev_id);
            }
            // The custom-encrypt view state is on only when the device's encrypt mode matches the
            // custom enum name, ignoring case; a null device leaves the view untouched.
            if (this.device != null) {
                ((LoginView) this.viewRef.get()).updateCustomEncryptView(DHDevice.EncryptMode.custom.name().equalsIgnoreCase(this.device.getEncryptMode()));
            }
            // Same precedence as the device: a CHANNEL_INFO extra first, otherwise a cache lookup
            // by both ids.
            if (bundle.containsKey("CHANNEL_INFO")) {
                this.channel = (DHChannel) data.getSerializableExtra("CHANNEL_INFO");
            } else {
                this.channel = ProviderLocator.getDeviceCacheManager().getChannel(dev_id, chl_id);
            }
        }
    }

    @Override
    public boolean supportsPasswordSettings() {
        return DeviceUtils.isCustomPasswordSupported(this.device);
    }

    @Override
    public void unInit() {
        // Releases the model, then cancels each pending callback, so no result is delivered to the
        // view after teardown.
        if (this.model != null) {
            this.model.release();
            this.model = null;
        }
        if (this.verifyCallback != null) {
            this.verifyCallback.cancel();
            this.verifyCallback = null;
        }
        if (this.pendingCallback != null) {
            this.pendingCallback.cancel();
            this.pendingCallback = null;
        }
        if (this.resetCallback != null) {
            this.resetCallback.cancel();
            this.resetCallback = null;
        }
    }

    @Override
    public void showSetPassword() {
        // Outside advanced mode the setting page opens directly. In advanced mode with live share
        // enabled, it is blocked by a tip while live share is open on the device, or while the
        // channel's public-live expiry is above zero. If neither holds, the page opens as usual.
        if (DeviceAbilityChecker.isAdvancedMode()) {
            if (!isLiveShareEnabled()) {
                startPasswordActivity(DeviceConstant.PasswordType.SettingPassword.name(), null);
            } else if (DeviceUtils.isLiveShareOpened(this.device)) {
                ((LoginView) this.viewRef.get()).showLiveShareTip();
            } else if (hasLivePublicExpire()) {
                ((LoginView) this.viewRef.get()).showLivePublicTip();
            } else {
                startPasswordActivity(DeviceConstant.PasswordType.SettingPassword.name(), null);
            }
            return;
        }
        startPasswordActivity(DeviceConstant.PasswordType.SettingPassword.name(), null);
    }

    @Override
    public void startPasswordActivity(String passwordType, String accessToken) {
        // accessToken can be null, as showSetPassword passes, and it is stored under
        // COMMON_ACCESSTOKEN as given.
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.device.getDeviceId());
        bundle.putString("password_type", passwordType);
        bundle.putString("COMMON_ACCESSTOKEN", accessToken);
        ((LoginView) this.viewRef.get()).startPasswordPage(bundle);
    }

    @Override
    public void verifyPassword(String securityCode) {
        // The code is AES-encrypted with the device id as the key argument, so only the encrypted
        // form reaches the model.
        String encryptedCode = SecureStringUtils.encryptAes(securityCode, this.device.getDeviceId());
        // Kept in verifyCallback so unInit can cancel the request if the screen closes first.
        this.verifyCallback = new CallbackHandler(this.viewRef) {
            @Override
            public void onStart() {
                ((LoginView) VideoEncryptionPasswordPresenter.this.viewRef.get()).showProgressDialog();
            }

            @Override
            protected void onFinish() {
                ((LoginView) VideoEncryptionPasswordPresenter.this.viewRef.get()).hideProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                // Results that arrive after the view is no longer active are dropped.
                if (((LoginView) VideoEncryptionPasswordPresenter.this.viewRef.get()).isViewActive()) {
                    // A what of 1 is treated as success. Any other result shows an error only when
                    // obj is a BusinessException; other failure payloads are ignored.
                    if (msg.what != 1) {
                        if (msg.obj instanceof BusinessException) {
                            ((LoginView) VideoEncryptionPasswordPresenter.this.viewRef.get()).showErrorMessage(ErrorMessages.getErrorMessage((BusinessException) msg.obj, ((LoginView) VideoEncryptionPasswordPresenter.this.viewRef.get()).getContextInfo()));
                        }
                    } else {
                        // On success obj is cast to VerifyEncryptInfo, and both its validity flag
                        // and access token go to the view.
                        VerifyEncryptInfo encryptInfo = (VerifyEncryptInfo) msg.obj;
                        ((LoginView) VideoEncryptionPasswordPresenter.this.viewRef.get()).onVerifyResult(encryptInfo.isValid(), encryptInfo.getAccessToken());
                    }
                }
            }
        };
        this.model.verifyPassword(this.device.getDeviceId(), encryptedCode, this.verifyCallback);
    }

    @Override
    public void checkPasswordEntry() {
        this.isModifyMode = false;
        ((LoginView) this.viewRef.get()).showPasswordDialog();
    }

    @Override
    public void submitPassword(String password) {
        // In modify mode the entered text is passed as the access token to the ModifyPassword
        // page. Otherwise it is sent straight to the model as the new password.
        if (this.isModifyMode) {
            startPasswordActivity(DeviceConstant.PasswordType.ModifyPassword.name(), password);
        } else {
            modifyPassword(password);
        }
    }

    @Override
    public void showModifyPassword() {
        this.isModifyMode = true;
        ((LoginView) this.viewRef.get()).showPasswordDialog();
    }

    @Override
    public void forgetPassword() {
        startForgetPassword(buildAccountInfo());
    }

    @Override
    public boolean isLiveShareEnabled() {
        // True only when the device is known, the live-share feature flag is on, channel "0" is
        // cached without UnsupportLiveShare, and the device lacks the Dormant ability.
        if (this.device == null) {
            return false;
        }
        if (!FunctionConfigProvider.getInstance().isLiveShareEnable()) {
            return false;
        }
        // Always checks channel "0" of the device, not the channel resolved in dispatchIntentData.
        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(this.device.getDeviceId(), "0");
        if (channel != null && !channel.hasAbility("UnsupportLiveShare") && !this.device.hasAbility("Dormant")) {
            return true;
        }
        return false;
    }

    private void startForgetPassword(UniAccountUniversalInfo data) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.device.getDeviceId());
        bundle.putString("password_type", DeviceConstant.PasswordType.ForgetPassword.name());
        // data may be null when the user has neither a phone nor an e-mail, and it is put into the
        // bundle as is.
        bundle.putSerializable("ACCOUNT_INFO", data);
        ((LoginView) this.viewRef.get()).startForgetPasswordPage(bundle);
    }

    // Prefers the phone number, falls back to the e-mail address
    private UniAccountUniversalInfo buildAccountInfo() {
        // Stays null when the model has no user info or both contact fields are empty.
        UniAccountUniversalInfo info = null;
        UniUserInfo userInfo = this.model.getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getPhone())) {
                info = UniAccountUniversalInfo.createChangePhoneInfo(userInfo, UniAccountUniversalInfo.Usage.ResetCustomPassword);
            } else if (!TextUtils.isEmpty(userInfo.getEmail())) {
                info = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.ResetCustomPassword);
            }
        }
        return info;
    }

    private boolean hasLivePublicExpire() {
        if (this.channel == null) {
            return false;
        }
        DHChannelExtra extra = ProviderLocator.getDeviceCacheManager().getChannelExtra(this.channel.getDeviceId(), this.channel.getChannelId());
        // Only a positive expiry counts; 0 or a negative value, or no cached extra, means no
        // expiry.
        if (extra == null || extra.getLivePublicExpire() <= 0) {
            return false;
        }
        return true;
    }

    private void modifyPassword(String newPassword) {
        // Kept in resetCallback so unInit can cancel it.
        this.resetCallback = new CallbackHandler(this.viewRef) {
            @Override
            public void onStart() {
                ((LoginView) VideoEncryptionPasswordPresenter.this.viewRef.get()).setLoading(true);
            }

            @Override
            protected void onFinish() {
                ((LoginView) VideoEncryptionPasswordPresenter.this.viewRef.get()).setLoading(false);
            }

            @Override
            public void handleBusiness(Message msg) {
                // A null message or any what other than 1 shows the generic failure toast. On
                // success the view is switched out of the custom-encrypt state.
                if (msg == null || msg.what != 1) {
                    ((LoginView) VideoEncryptionPasswordPresenter.this.viewRef.get()).showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                } else {
                    ((LoginView) VideoEncryptionPasswordPresenter.this.viewRef.get()).updateCustomEncryptView(false);
                }
            }
        };
        this.model.modifyPassword(this.device.getDeviceId(), newPassword, this.resetCallback);
    }
}
