/*
 * Device video-encryption settings screen keyed by the "devSN" serial from the activity intent.
 * onViewCreated loads the device record and encryption mode, then sets up the views; clicks go to
 * a VideoEncryptionPresenter built with this fragment, and the overridden callbacks here carry out
 * each action. Turning encryption on passes a risk prompt and then opens
 * EncryptionPasswordActivity for a result. Turning it off or modifying the password first asks for
 * the current password in PasswordDialog and checks it with the device; the
 * isSettingPasswordForUpdate flag, set before the dialog opens, picks the follow-up. Device calls
 * run through RxRunner, and ResultSubscriber callbacks hide the wait dialog and branch on the
 * returned code.
 */
package com.mm.android.olddevicemodule.view.encryption;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelDbManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseFragment;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;
import com.mm.android.olddevicemodule.base.ResultSubscriber;
import com.mm.android.olddevicemodule.presenter.VideoEncryptionPresenter;
import com.mm.android.olddevicemodule.share.helper.AbilityJsonCodec;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.olddevicemodule.share.helper.RxRunner;
import com.mm.android.olddevicemodule.view.callback.ToggleCallback;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.router.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import rx.Observable;
import rx.Subscriber;

/**
 * device encryption setting page
 */
public class EncryptionSettingFragment extends BaseFragment implements ToggleCallback, PasswordDialog.CallViewListener {
    private CommonTitle titleBar;
    private TextView videoEncryptText;
    private ImageView videoEncryptImage;
    private TextView videoEncryptTip;
    private LinearLayout passwordFunctionLayout;
    private TextView modifyPasswordText;
    private TextView forgetPasswordText;

    private PasswordDialog passwordDialog;

    /**
     * One presenter takes clicks from the title bar, the toggle image and both password links; it
     * stays null when the serial or device is missing.
     */
    private VideoEncryptionPresenter clickListener;
    /**
     * Request code that onActivityResult matches to recognise a return from the set-password page.
     */
    public static int REQUEST_CODE_SET_PASSWORD = 1000;

    private String deviceSerial;
    private Device device;

    /**
     * True after goModifyPassword and false when the toggle turns encryption off;
     * onVerifyPasswordResult reads it to choose between the update page and closeEncryption.
     */
    private boolean isSettingPasswordForUpdate;

    /**
     * Copied from the device record; only value 1 shows the toggle as on, and it stays 0 when no
     * device loads.
     */
    private int encryptMode;
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound once here; loadDeviceInfo and initViews both rely on these fields being
        // set first.
        View view = inflater.inflate(R2.LayoutRes.fragment_old_device_encryption, container, false);

        titleBar = (CommonTitle) view.findViewById(R2.IdRes2.encryption_title);
        videoEncryptText = view.findViewById(R2.IdRes2.video_encryption_tx);
        videoEncryptImage = view.findViewById(R2.IdRes2.video_encryption_img);
        videoEncryptTip = view.findViewById(R2.IdRes2.video_encryption_tip);
        passwordFunctionLayout = view.findViewById(R2.IdRes2.password_function_layout);
        modifyPasswordText = view.findViewById(R2.IdRes2.device_settings_modify_psw_tx);
        forgetPasswordText = view.findViewById(R2.IdRes2.device_settings_forget_psw_tx);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initViews, which reads encryptMode and device.
        loadDeviceInfo();
        initViews();
    }

    private void loadDeviceInfo() {
        // Requires the launching intent to carry extras; an empty serial or unknown device returns
        // early, leaving listeners unset and encryptMode at 0.
        deviceSerial = getActivity().getIntent().getExtras().getString("devSN");
        if (TextUtils.isEmpty(deviceSerial)) {
            return;
        }
        device = DeviceManager.getInstance().getDeviceBySN(deviceSerial);
        if (device == null) {
            return;
        }

        clickListener = new VideoEncryptionPresenter(this,device);
        titleBar.setOnTitleClickListener(clickListener);
        videoEncryptImage.setOnClickListener(clickListener);
        modifyPasswordText.setOnClickListener(clickListener);
        forgetPasswordText.setOnClickListener(clickListener);
        encryptMode = device.getEncryptMode();

    }

    private void initViews() {
        titleBar.initView(R2.DrawableRes2.common_title_back, 0,R2.StringRes2.device_setting_cloud_storage_safe);
        videoEncryptText.setText(R2.StringRes2.device_settings_cloud_password_title);
        videoEncryptTip.setText(R2.StringRes2.device_settings_video_encryption_tip);
        // encryptMode 1 selects the toggle and shows the password actions; any other value hides
        // them.
        updateEncryptionView(encryptMode == 1);

        // The tip is hidden only for a single-channel device without password support; devices
        // with more channels always keep it.
        if (device != null && device.getChannelCount() == 1 && !isPasswordSupported()) {
            videoEncryptTip.setVisibility(View.GONE);
        }
    }

    /**
     * when click the back
     */
    @Override
    public void finishPage() {
        getActivity().finish();
    }

    /**
     * when click the encryption button
     */
    @Override
    public void setEncryptionChecked(boolean isChecked) {
        // Turning on goes through the risk prompt; turning off needs the current password verified
        // first, so the flag is cleared to route to closeEncryption.
        if (isChecked) {
            onSoundClick();
        } else {
            isSettingPasswordForUpdate = false;
            showVerifyPasswordDialog();
        }
    }

    /**
     * when usr try to modify password
     */
    @Override
    public void goModifyPassword() {
        isSettingPasswordForUpdate = true;
        showVerifyPasswordDialog();
    }

    /**
     * when use try to forget password
     */
    @Override
    public void goForgetPassword() {
        // Forget flow skips verification and starts the password activity in forget mode through
        // DeviceUtils instead of startActivityForResult.
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_FORGET_PASSWORD",true);
        bundle.putString("devSN",deviceSerial);
        DeviceUtils.startActivityWithBundle(getActivity(),EncryptionPasswordActivity.class,bundle);
    }

    @Override
    public void showToast(int type) {
        super.showToast(type);
    }

    public void showVerifyPasswordDialog() {
        // Dialog is created once and reused; setCancelable(false) leaves onCancel as the way to
        // close it.
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(this,R2.StringRes2.device_settings_video_encrypt,R2.StringRes2.dev_encryption_modify_content);
            passwordDialog.setCancelable(false);
        }
        // Showing a dialog fragment that is already added would fail, so a repeat tap while it is
        // up does nothing.
        if (!passwordDialog.isAdded() && !passwordDialog.isVisible() && !passwordDialog.isRemoving()) {
            passwordDialog.show(getActivity().getSupportFragmentManager(),passwordDialog.getClass().getName());
        }
    }

    private void onSoundClick() {
        // Cancel just closes the prompt; only the positive button continues, through
        // onRiskTipConfirmed, to the set-password page.
        new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitle(R2.StringRes2.device_setting_cloud_storage_safe)
                .setMessage(R2.StringRes2.device_encryption_risk_tip_content)
                .setNegativeButton(R2.StringRes2.common_cancel, null)
                .setPositiveButton(R2.StringRes2.mobile_common_go_on, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                        onRiskTipConfirmed();
                    }
                }).create().show(getActivity().getSupportFragmentManager(),null);
    }

    private void onRiskTipConfirmed() {
        openSetPasswordPage();
    }

    @Override
    public void onCancel() {
        // Reached only after showVerifyPasswordDialog has created the dialog.
        passwordDialog.dismiss();
    }

    @Override
    public void onPasswordInput(int windowId, String password) {
        // windowId is not used; every input goes to the same check.
        verifyPassword(password);
    }

    /**
     * Code answered with a retry toast instead of the generic verify-failed message.
     */
    private static final int PASSWORD_NULL_CODE = 40216;
    public void verifyPassword(final String oldPass) {
        showProgressDialog(R2.StringRes2.common_msg_wait,false);
        RxRunner.subscribeCreate(new ResultSubscriber<Integer>() {
                                     @Override
                                     public void onResult(Integer integer) {
                                         hideProgress();
                                         // The dialog is dismissed whatever the result, so after a
                                         // wrong password the user must reopen it.
                                         if (passwordDialog !=null && passwordDialog.isVisible()) {
                                             passwordDialog.dismiss();
                                         }

                                         if (integer == 20000) {
                                             // onVerifyPasswordResult receives an empty string
                                             // here, not oldPass.
                                             onVerifyPasswordResult("");
                                         } else if (integer == PASSWORD_NULL_CODE) {
                                             showToastRes(R2.StringRes2.playback_pwd_error_try_again);
                                         } else {
                                             showProgressAt(R2.StringRes2.common_verify_failed, integer);
                                         }
                                     }
                                 }, new Observable.OnSubscribe() {
                                     @Override
                                     public void call(Object o) {
                                         emitResult((Subscriber) o);
                                     }
                                     public void emitResult(Subscriber<? super Integer> subscriber) {
                                         // The old password is wrapped as a JSON parameter by
                                         // buildPasswordParam, and the reply is read with
                                         // parseCheckResultCode rather than parseResultCode.
                                         subscriber.onNext(AbilityJsonCodec.parseCheckResultCode(Easy4IpComponentApi.instance().CheckRecordCryptKey(deviceSerial, AbilityJsonCodec.buildPasswordParam(oldPass).toString())));
                                     }
                                 });
    }

    /**
     * Callback after verify password
     */
    public void onVerifyPasswordResult(String password) {
        if (passwordDialog !=null && passwordDialog.isVisible()) {
            passwordDialog.dismiss();
        }

        // The update path opens the password page without awaiting a result; the other path clears
        // the key on the device.
        if (isSettingPasswordForUpdate) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_UPDATE_PASSWORD",true);
            bundle.putString("devSN",deviceSerial);
            DeviceUtils.startActivityWithBundle(getActivity(),EncryptionPasswordActivity.class,bundle);
        } else {
            closeEncryption(password);
        }
    }

    /**
     * set encryption password
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the set-password page marks the toggle on; any other return
        // leaves the view unchanged.
        if (requestCode == REQUEST_CODE_SET_PASSWORD && resultCode == Activity.RESULT_OK) {
                updateEncryptionView(true);
        }
    }

    private void updateEncryptionView(boolean isSelected) {
        // Toggle selection and the modify/forget layout always change together.
        videoEncryptImage.setSelected(isSelected);
        passwordFunctionLayout.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }


    public void closeEncryption(final String password) {
        showProgressDialog(R2.StringRes2.common_msg_wait,false);
        RxRunner.subscribeCreate(new ResultSubscriber<Integer>() {
                                     @Override
                                     public void onResult(Integer integer) {
                                         hideProgress();
                                         if (integer == 20000) {
                                             showToastRes(R2.StringRes2.common_close_success);
                                             updateEncryptionView(false);
                                         } else {
                                             showProgressAt(R2.StringRes2.common_close_failed, integer);
                                         }
                                     }
                                 }, new Observable.OnSubscribe() {
                                     @Override
                                     public void call(Object o) {
                                         emitResult((Subscriber) o);
                                     }
                                     public void emitResult(Subscriber<? super Integer> subscriber) {


                                         // The device serial itself is sent as the key; on 20000
                                         // the cache gets the lowercased DEFAULT mode name and an
                                         // empty preview password.
                                         int result = AbilityJsonCodec.parseResultCode(Easy4IpComponentApi.instance().SetRecordCryptKey(deviceSerial,  deviceSerial));
                                         if (result == 20000){
                                             ProviderLocator.getDeviceCacheManager().setEncryptMode(deviceSerial, DHDevice.EncryptMode.DEFAULT.name().toLowerCase());
                                             ProviderLocator.getDeviceCacheManager().setPreviewPassword(deviceSerial, "");
                                         }
                                         subscriber.onNext(result);
                                     }
                                 });
    }

    /**
     * Handles a public-live query result: on 20000 with a positive publicExpire it warns first,
     * and with null data or no expiry it opens the set-password page at once; other codes show the
     * open-failed text.
     */
    ResultSubscriber<BaseResponse<UniPublicLiveInfo>> liveInfoCallback  = new ResultSubscriber<BaseResponse<UniPublicLiveInfo>>(){

        @Override
        public void onResult(BaseResponse<UniPublicLiveInfo> bean) {
            hideProgress();
            int result = bean.getResult();
            if (result == 20000) {
                UniPublicLiveInfo publicLiveInfo = bean.getData();
                if (publicLiveInfo != null && publicLiveInfo.getPublicExpire() > 0) {
                    showLiveEncryptDialog();
                } else {
                    openSetPasswordPage();
                }
            } else {
                showProgressAt(R2.StringRes2.common_open_failed,result);
            }
        }
    };

    private void showLiveEncryptDialog() {
        // Channel count picks only the message text; both dialogs lead to openSetPasswordPage on
        // confirm.
        if (device.getChannelCount() > 1) {
            new MessageDialog.MessageDialogBuilder(getActivity())
                    .setTitle(R2.StringRes2.device_settings_video_encrypt)
                    .setMessage(R2.StringRes2.dev_encryption_if_live_content)
                    .setNegativeButton(R2.StringRes2.common_cancel, null)
                    .setPositiveButton(R2.StringRes2.mobile_common_go_on, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                            openSetPasswordPage();
                        }
                    }).create().show(getActivity().getSupportFragmentManager(),null);
        } else {
            new MessageDialog.MessageDialogBuilder(getActivity())
                    .setTitle(R2.StringRes2.device_settings_video_encrypt)
                    .setMessage(R2.StringRes2.dev_encryption_live_content)
                    .setNegativeButton(R2.StringRes2.common_cancel, null)
                    .setPositiveButton(R2.StringRes2.mobile_common_go_on, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                            openSetPasswordPage();
                        }
                    }).create().show(getActivity().getSupportFragmentManager(),null);
        }
    }

    private void openSetPasswordPage() {
        Intent intent = new Intent(getContext(), EncryptionPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("devSN",deviceSerial);
        bundle.putBoolean("IS_SETTING_PASSWORD",true);
        intent.putExtras(bundle);
        // Started for a result so onActivityResult can match REQUEST_CODE_SET_PASSWORD and set the
        // toggle on.
        startActivityForResult(intent, REQUEST_CODE_SET_PASSWORD);
    }

    private boolean isPasswordSupported(){
        // The app-wide function config switch overrides any device ability.
        if (!FunctionConfigProvider.getInstance().isEncryptionEnabled()){
            return false;
        }
        // Only channel 0 is checked, and both the device and that channel must exist, otherwise
        // the result is false.
        Channel channel = ChannelDbManager.getInstance().getChannel(deviceSerial, 0);
        if (device != null && channel != null){
            // Plain substring tests on the ability strings; since "MTS" contains "MT", a string
            // containing "MT" is what decides a match.
            return device.getAbilityString().contains("MT") || device.getAbilityString().contains("MTS") || channel.getAbilityString().contains("MT") || channel.getAbilityString().contains("MTS");
        }
        return false;
    }

}
