/*
 * Drives the video encryption settings screen: a switch, a tip and, while encryption is on, the
 * modify and forget password items. The view forwards clicks to a
 * VideoEncryptionPasswordPresenter, which answers through the LoginView callbacks here: loading
 * state, switch state, tip dialogs, the password dialog and the pages to start. Turning encryption
 * off passes through the risk dialog to checkPasswordEntry. The reused password dialog's confirm
 * calls verifyPassword, and onVerifyResult submits the password when it checks out.
 * startPasswordPage opens EncryptionPasswordActivity for a result, and RESULT_OK there shows the
 * switch as on.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes2;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.LayoutRes;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.contract.LoginContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.presenter.VideoEncryptionPasswordPresenter;
import com.mm.android.devicemodule.devicemanager.views.PlayVideoPasswordDialog;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.dialog.MessageDialog.MessageDialogBuilder;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

public class VideoEncryptionFragment<T extends LoginContract.LoginPresenter> extends PopWindowFragment<T> implements View.OnClickListener,LoginContract.LoginView, PlayVideoPasswordDialog.PasswordListener, CommonItem.OnSwitchClickListener,CommonTitle.OnTitleClickListener {

    private TextView tipView;
    private CommonItem switchItem;
    private LinearLayout pwdLayout;
    private CommonItem modifyPwdItem, forgotPwdItem;

    /**
     * Null until showPasswordDialog first runs, then kept and reused for every later prompt.
     */
    private PlayVideoPasswordDialog passwordDialog;
    private CommonTitle titleBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_video_encryption,container,false);
    }

    @Override
    public View createAnchorView(View mainView) {
        // The right drawable is 0, and onTitleClick handles only the left button.
        titleBar = (CommonTitle) mainView.findViewById(IdRes2.title);
        titleBar.initView(DrawableRes2.common_image_nav_back,0,
                ResStrings.mobile_common_custom_video_encryption);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initView(View view) {
        initEncryptionViews(view);
    }

    @Override
    public void initPresenter() {
        // The presenter receives this view and reports back through the LoginView methods below.
        presenter = (T) new VideoEncryptionPasswordPresenter(this);
    }

    @Override
    protected void initData() {
        // The presenter gets the hosting activity's intent before the two queries below are asked.
        presenter.dispatchIntentData(getActivity().getIntent());

        // When live share is enabled for the device, the switch and both password items are
        // locked.
        if (presenter.isLiveShareEnabled()) {
            switchItem.setSwitchEnable(false);
            modifyPwdItem.setDisabled();
            forgotPwdItem.setDisabled();
        }
        // Without password settings support only the tip is hidden; the switch and both items stay
        // as they are.
        if (!presenter.supportsPasswordSettings()) {
            tipView.setVisibility(View.GONE);
        }
    }

    private void initEncryptionViews(View view) { // 初始化UI界面
        tipView = (TextView) view.findViewById(IdRes2.video_encryption_tip);
        switchItem = (CommonItem) view.findViewById(IdRes2.video_encryption_switch);
        pwdLayout = (LinearLayout) view.findViewById(IdRes2.video_encryption_pwd_layout);
        modifyPwdItem = (CommonItem) view.findViewById(IdRes2.video_encryption_modify_pwd);
        forgotPwdItem = (CommonItem) view.findViewById(IdRes2.video_encryption_forgot_pwd);

        switchItem.setTitle(ResStrings.mobile_common_custom_video_encryption);
        modifyPwdItem.setTitle(ResStrings.common_modify_password);
        forgotPwdItem.setTitle(ResStrings.common_forget_password);

        // Shows the switch without a subtitle; clicks on it go to onCommonSwitchClick, not
        // onClick.
        switchItem.setSubVisible(false);
        switchItem.setSwitchVisible(true);
        switchItem.setOnSwitchClickListener(this);
        modifyPwdItem.setOnClickListener(this);
        forgotPwdItem.setOnClickListener(this);
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                exitPage();
                break;
            default:
                break;
        }
    }

    private void exitPage() {// 退出这个页面
        getActivity().finish();
    }

    @Override
    public void onCommonSwitchClick(View v) {
        ProviderLocator.getStatisticsProvider().onEvent("E23_device_encryption_state", "E23_device_encryption_state");
        // The switch state is read before the click. Turning on asks the presenter to set a
        // password. Turning off first shows the risk dialog, and only its "go on" button reaches
        // checkPasswordEntry.
        if (!switchItem.isSwitchSelected()) {
            presenter.showSetPassword();
        } else {
            showRiskDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two items registered in initEncryptionViews;
        // each logs its own statistics event before asking the presenter.
        if (v == modifyPwdItem) {
            ProviderLocator.getStatisticsProvider().onEvent("E24_device_encryption_update", "E24_device_encryption_update");
            presenter.showModifyPassword();
        } else if (v == forgotPwdItem) {
            ProviderLocator.getStatisticsProvider().onEvent("device_encryption_forget", "device_encryption_forget");
            presenter.forgetPassword();
        }
    }

    @Override
    public void updateCustomEncryptView(boolean enabled) {
        // Keeps the switch and the password items in step: the password layout is visible only
        // while encryption is on, so false hides modify and forget.
        switchItem.setSwitchSelected(enabled);
        pwdLayout.setVisibility(enabled?View.VISIBLE:View.GONE);
    }

    @Override
    public void setLoading(boolean show) { // 显示子标题的加载圈圈
        switchItem.setLoadingVisible(show);
    }

    private void showRiskDialog() {
        // Cancel has no listener and just closes; the dialog is shown untagged on the activity's
        // fragment manager.
        new MessageDialogBuilder(getActivity()).setTitleRes(ResStrings.device_manager_encryption_risk_tip_title).setTitleColor(
                DeviceModuleResources.ColorRes.c30).setMessageRes(ResStrings.device_manager_encryption_risk_tip_content).setLeftButtonRes(ResStrings.common_cancel,
                null).setRightButtonRes(ResStrings.mobile_common_go_on, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                presenter.checkPasswordEntry();
            }
        }).build().show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void showLivePublicTip() {
        // Uses the device_manager_encryption_nvr_tip message. Cancel does nothing, and go on
        // passes null as the second argument to startPasswordActivity.
        new MessageDialogBuilder(getActivity())
                .setTitleRes(ResStrings.mobile_common_custom_video_encryption)
                .setMessageRes(ResStrings.device_manager_encryption_nvr_tip)
                .setLeftButtonRes(ResStrings.common_cancel, null)
                .setRightButtonRes(ResStrings.mobile_common_go_on, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // Continuing opens the password page as SettingPassword, the same as the
                        // live share tip.
                        presenter.startPasswordActivity(DeviceConstant.PasswordType.SettingPassword.name(), null);
                    }
                }).build().show(getActivity().getSupportFragmentManager(), null);

    }

    @Override
    public void showLiveShareTip() {
        // Same dialog as showLivePublicTip but with device_manager_encryption_ipc_tip as its
        // message.
        new MessageDialogBuilder(getActivity())
                .setTitleRes(ResStrings.mobile_common_custom_video_encryption)
                .setMessageRes(ResStrings.device_manager_encryption_ipc_tip)
                .setLeftButtonRes(ResStrings.common_cancel, null)
                .setRightButtonRes(ResStrings.mobile_common_go_on, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        presenter.startPasswordActivity(DeviceConstant.PasswordType.SettingPassword.name(), null);
                    }
                }).build().show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void showPasswordDialog() { // 显示密码输入框
        // Created once and reused. It is not cancelable, so it closes only through onCancel or a
        // successful verification.
        if (passwordDialog == null) {
            passwordDialog = new PlayVideoPasswordDialog(this, ResStrings.mobile_common_custom_video_encryption,
                    ResStrings.mobile_common_input_video_password_tip);
            passwordDialog.setCancelable(false);
        }

        // isAdded, isVisible and isRemoving are all checked so a dialog already shown or still
        // closing is not added to the fragment manager a second time.
        if (!passwordDialog.isAdded() && !passwordDialog.isVisible() && !passwordDialog.isRemoving()) {
            passwordDialog.show(getActivity().getSupportFragmentManager(), passwordDialog.getClass().getName());
        }
    }

    @Override
    public void startForgetPasswordPage(Bundle bundle) { // 打开设置密码页面
        // Started without a result, so the forget flow does not report back to this screen.
        Intent intent = new Intent(getContext(), EncryptionPasswordActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void startPasswordPage(Bundle bundle) {
        Intent intent = new Intent(getContext(), EncryptionPasswordActivity.class);
        intent.putExtras(bundle);
        // Request code 0 is matched in onActivityResult; PasswordFragment sets RESULT_OK after a
        // successful submit.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onVerifyResult(boolean isEncrypted, final String password) {
        // The verification answer can arrive after the user left, so nothing is touched once the
        // fragment is detached or the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
        // A result that arrives while the dialog is not visible is dropped.
        if (passwordDialog != null && passwordDialog.isVisible()) {
            passwordDialog.showErrorTip();

            // A correct password closes the dialog and goes to the presenter for submitting; a
            // wrong one keeps the dialog open with the password-error text.
            if (isEncrypted) {
                if (passwordDialog != null && passwordDialog.isVisible()) {
                    passwordDialog.dismiss();
                }
                presenter.submitPassword(password);
            } else {
                passwordDialog.showErrorResId(ResStrings.device_manager_password_error);
            }
        }
    }

    @Override
    public void showErrorMessage(String message) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;

        // Errors are shown only inside the password dialog; with the dialog hidden the message is
        // dropped.
        if (passwordDialog != null && passwordDialog.isVisible()) {
            passwordDialog.showErrorTip();
            passwordDialog.showErrorMessage(message);
        }
    }

    @Override
    public void onCancel() {
        // Called by the dialog's cancel action; the dialog stays in the field so
        // showPasswordDialog can reuse it.
        passwordDialog.dismiss();
    }

    /**
     * The dialog switches to submitting and hides the keyboard before verification starts. The
     * outcome returns through onVerifyResult or showErrorMessage.
     */
    @Override
    public void onConfirm(int requestCode, String password) {
        if (passwordDialog != null && passwordDialog.isVisible()) {
            passwordDialog.showSubmitting();
        }
        if (passwordDialog != null) {
            passwordDialog.hideKeyboard();
        }
        // Verification runs even when the dialog is not visible; the result then lands in
        // onVerifyResult.
        presenter.verifyPassword(password);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the password page's success turns the switch and the password layout on here; a
        // cancelled page or any other code changes nothing, and the state is not reloaded from the
        // presenter.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK){
            updateCustomEncryptView(true);
        }
    }
}
