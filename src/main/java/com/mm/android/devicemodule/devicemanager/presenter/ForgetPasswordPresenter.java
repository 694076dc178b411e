/*
 * Runs the verification-code step for resetting or changing a device password. dispatchIntentData
 * reads the protocol flag and account from the intent. For a forgotten password it picks the bound
 * phone or email, writes it into accountInfo and sets up the view; for a change it shows the code
 * as already sent to the given account. requestValidCode sends a code to the contact in
 * accountInfo and checkValidCode submits the typed code, both reporting through CallbackHandler
 * fields that unInit cancels. switchVerifyWay moves between phone and email when both are bound.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.DeviceResetContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;

public class ForgetPasswordPresenter<T extends DeviceResetContract.DeviceResetView, F extends DeviceModel>
    extends BasePresenter<T> implements DeviceResetContract.DeviceResetPresenter {

    public ForgetPasswordPresenter(T mView) {
        super(mView);
    }

    /**
     * The model is created here with an unchecked cast to F rather than passed in, and unInit
     * releases it and sets it to null.
     */
    protected F model = (F) new DeviceModelImpl();
    protected UniAccountUniversalInfo accountInfo;
    /**
     * Read from the intent and passed unchanged to both getValidCode and checkValidCode.
     */
    protected boolean isOldProtocol;

    MessageCallback validCodeRequest;
    MessageCallback submitCodeRequest;

    /**
     * Starts true only for app type 0. On the forgotten-password path with a non-null accountInfo
     * and at least one bound contact, dispatchIntentData overwrites it.
     */
    boolean isFindBySMS = (ProviderLocator.getAppProvider().getAppType() == 0);

    /**
     * Filled from the account provider's bound phone and email. applyAccount copies one of them
     * into accountInfo, and the sent tips show them masked.
     */
    String phoneNumberMask;
    String emailMask;

    @Override
    public void dispatchIntentData(Intent intent){
        super.dispatchIntentData(intent);
        if(intent != null){
            isOldProtocol = intent.getBooleanExtra("IS_OLD_PROTOCOL",false);
            accountInfo = (UniAccountUniversalInfo) intent.getSerializableExtra("ACCOUNT_INFO");
            String flag = intent.getStringExtra("password_type");
            // The flag is compared to the ForgetPassword name ignoring case, and any other value,
            // null included, takes the change-password branch.
            if(DeviceConstant.PasswordType.ForgetPassword.name().equalsIgnoreCase(flag)){
                //忘记密码
                if(accountInfo != null){
                    //保存手机号码和邮箱
                    boolean phone = ProviderLocator.getAccountProvider().hasBindPhone();
                    boolean email = ProviderLocator.getAccountProvider().hasBindEmail();
                    phoneNumberMask = ProviderLocator.getAccountProvider().getBindPhone();
                    emailMask = ProviderLocator.getAccountProvider().getBindEmail();
                    // With both contacts bound, the flow starts on the phone and shows the switch.
                    // With only one bound, the switch stays hidden, so switchVerifyWay is reached
                    // only in this case.
                    if(phone && email){
                        viewRef.get().showSentTip(DeviceModuleResources.ResStrings.device_manager_captcha_sent_to_phone, SecureStringUtils.maskPhone(phoneNumberMask, accountInfo.getAreaCode()));
                        viewRef.get().setSwitchText(DeviceModuleResources.ResStrings.device_manager_find_by_email);
                        viewRef.get().setSwitchVisible(true);
                        // applyAccount writes the chosen contact into accountInfo, which is what
                        // requestValidCode sends to. isFindBySMS must match it, or switchVerifyWay
                        // flips to the wrong contact.
                        applyAccount(true);
                        isFindBySMS = true;
                    }else if(phone){
                        viewRef.get().showSentTip(DeviceModuleResources.ResStrings.device_manager_captcha_sent_to_phone, SecureStringUtils.maskPhone(phoneNumberMask, accountInfo.getAreaCode()));
                        viewRef.get().setSwitchText(DeviceModuleResources.ResStrings.device_manager_find_by_email);
                        viewRef.get().setSwitchVisible(false);
                        applyAccount(true);
                        isFindBySMS = true;
                    }else if(email){
                        viewRef.get().showSentTip(DeviceModuleResources.ResStrings.device_manager_captcha_sent_to_email, SecureStringUtils.maskEmail(emailMask));
                        viewRef.get().setSwitchText(DeviceModuleResources.ResStrings.device_manager_find_by_phone);
                        viewRef.get().setSwitchVisible(false);
                        applyAccount(false);
                        isFindBySMS = false;
                    }else{
                        // With neither contact bound the activity is finished, yet the send text
                        // and domestic mode below are still set.
                        viewRef.get().finishActivity();
                    }
                    viewRef.get().setSendText(DeviceModuleResources.ResStrings.mobile_common_send);
                    viewRef.get().setDomesticMode(ProviderLocator.getAppProvider().getAppType() == 0);
                }
            }else{
                //修改密码
                if(accountInfo != null && accountInfo.getAccount()!= null){
                    // No code is requested on this path; the view is told a code was sent. The tip
                    // and phone mode are set only when the account type is Email or Phone.
                    viewRef.get().onValidCodeSent();
                    if(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Email){
                        viewRef.get().showSentTip(DeviceModuleResources.ResStrings.user_verify_valid_code_valid_code_sent_to_email_address, SecureStringUtils.maskEmail(accountInfo.getAccount()));
                        viewRef.get().setPhoneMode(false);
                    } else if(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone){
                        viewRef.get().showSentTip(DeviceModuleResources.ResStrings.user_verify_valid_code_valid_code_sent_to_phone_number, SecureStringUtils.maskPhone(accountInfo.getAccount(), accountInfo.getAreaCode()));
                        viewRef.get().setPhoneMode(true);
                    }
                }
            }
        }
    }

    @Override
    public void unInit(){
        // model is null after this, so requestValidCode, checkValidCode and switchVerifyWay must
        // not run after unInit.
        if(null != model){
            model.release();
            model = null;
        }

        if(null != validCodeRequest){
            validCodeRequest.cancel();
            validCodeRequest = null;
        }

        if(null != submitCodeRequest){
            submitCodeRequest.cancel();
            submitCodeRequest = null;
        }
    }

    /**
     * Success calls onValidCodeSent, a BusinessException other than 2026 toasts its message, and a
     * failure whose obj is not a BusinessException shows nothing. With a null accountInfo the
     * handler is still created and stored, but nothing is sent.
     */
    @Override
    public void requestValidCode() {
        validCodeRequest = new CallbackHandler<T>(viewRef) {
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
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    viewRef.get().onValidCodeSent();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException businessException = ((BusinessException) msg.obj);
                    // The verify target follows accountType: Phone gives "GetValidCodeToPhone",
                    // and Email or any other type gives "GetValidCodeToEmail".
                    if(businessException.errorCode == 2026){
                        viewRef.get().startVerify(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    }else{
                        viewRef.get().showToastInfo(ErrorMessages.getErrorMessage((BusinessException) msg.obj,viewRef.get().getContextInfo()));
                    }
                }
            }
        };
        if(accountInfo != null){
            model.getValidCode(isOldProtocol, accountInfo, validCodeRequest);
        }
    }

    @Override
    public void checkValidCode(String validCode) {
        submitCodeRequest = new CallbackHandler<T>(viewRef) {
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
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // On success obj holds a String, which is passed to the view unchanged.
                    String ceyKey = (String)msg.obj;
                    viewRef.get().onValidCodeChecked(ceyKey);
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException businessException = (BusinessException) msg.obj;
                    int errorCode = businessException.errorCode;
                    // Only errors 23020, 23021, 23022, 2025 and 2026 reach the user; all other failures
                    // are silent.
                    if(errorCode == 23020 || errorCode == 23021 || errorCode== 23022 || errorCode == 2025 || errorCode == 2026){
                        if(businessException.errorCode == 2026){
                            viewRef.get().startVerify(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                        }else{
                            viewRef.get().showToastInfo(ErrorMessages.getErrorMessage((BusinessException)msg.obj,viewRef.get().getContextInfo()));
                        }
                    }
                }
            }
        };

        // setValideCode writes the typed code onto the shared accountInfo, so it stays there after
        // this call. With a null accountInfo nothing is sent and the handler is only stored.
        if(accountInfo != null){
            accountInfo.setValideCode(validCode);
            model.checkValidCode(isOldProtocol, accountInfo, submitCodeRequest);
        }

    }

    /**
     * Each call shows the tip for the other contact, writes that contact into accountInfo and
     * flips isFindBySMS. For example, starting on SMS, one call moves to email and a second
     * returns to the phone. It sends no code by itself.
     */
    @Override
    public void switchVerifyWay() {

        if(isFindBySMS){
            viewRef.get().showSentTip(DeviceModuleResources.ResStrings.device_manager_captcha_sent_to_email, SecureStringUtils.maskEmail(emailMask));
            viewRef.get().setSwitchText(DeviceModuleResources.ResStrings.device_manager_find_by_phone);
            applyAccount(false);
        }else{
            viewRef.get().showSentTip(DeviceModuleResources.ResStrings.device_manager_captcha_sent_to_phone, SecureStringUtils.maskPhone(phoneNumberMask, accountInfo.getAreaCode()));
            viewRef.get().setSwitchText(DeviceModuleResources.ResStrings.device_manager_find_by_email);
            applyAccount(true);
        }
        // The flag is flipped after applyAccount, so it names the contact now held in accountInfo,
        // which the next call relies on to pick the opposite one.
        isFindBySMS = !isFindBySMS;
        viewRef.get().setSendText(DeviceModuleResources.ResStrings.mobile_common_send);
    }

    /**
     * The parameter hides the field and only chooses which contact is written. Callers set the
     * field isFindBySMS themselves afterwards.
     */
    private void applyAccount(boolean isFindBySMS){
        if(isFindBySMS){
            accountInfo.setAccount(phoneNumberMask);
            accountInfo.setAccountType(UniAccountUniversalInfo.AccountType.Phone);
        }else{
            accountInfo.setAccount(emailMask);
            accountInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        }
    }

}
