/*
 * Warns before cancelling one device, whose serial arrives as an argument. The next button stays
 * disabled until the user toggles the confirm text to selected. Pressing it shows a dialog naming
 * the masked phone or email. Confirming builds verification info with Usage.DeviceCancel and the
 * device serial, requests a code, and on success starts UserChangeActivity for a result. The flow
 * mirrors account cancellation, but uses a different usage, passes 9 to the request-code builder,
 * and attaches the serial.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.helper.LoginCodeHelper;

/**
 * 设备注销提示界面
 */
public class CancelDevicesTipFragment extends BaseFragment {
    private CommonTitle mTitle;
    private Button mNextBtn;
    private TextView mConfirm;
    /**
     * Read from the arguments in initViews. It stays null when there are no arguments, and becomes
     * "" when the key is missing. It is copied into the verification info on confirm.
     */
    private String mCancelDeviceSn;

    public static CancelDevicesTipFragment newInstance(String devicesSn) {
        CancelDevicesTipFragment fragment = new CancelDevicesTipFragment();
        Bundle args = new Bundle();
        args.putString("cancelDevicesSn", devicesSn);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(UserModuleResources.layout.user_module_fragment_cancel_devices_tip, container, false);
        initViews(rootView);
        // The cloud-storage tip is hidden when the feature config reports cloud storage as
        // disabled.
        hideCloudStorageTip(rootView);
        return rootView;
    }

    private void hideCloudStorageTip(View rootView) {
        if (!FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
            rootView.findViewById(UserModuleResources.id.cloud_storage_tip).setVisibility(View.GONE);
        }
    }

    private void initViews(View rootView) {
        initTitle(rootView);

        mNextBtn = (Button) rootView.findViewById(UserModuleResources.id.user_module_cancel_devices_next);
        mConfirm = (TextView) rootView.findViewById(UserModuleResources.id.confirm_device_offline_tv);

        // The button starts disabled, so the dialog cannot open before the user confirms the
        // device is offline.
        mNextBtn.setEnabled(false);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the selected state, and the button's enabled state follows it.
                // The first tap makes it selected and enabled; a second tap makes it unselected
                // and disabled.
                v.setSelected(v.isSelected() ? false : true);
                mNextBtn.setEnabled(v.isSelected());
            }
        });
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });

        // The listeners are attached before this check, so the screen still works without
        // arguments, with a null serial.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        mCancelDeviceSn = args.getString("cancelDevicesSn", "");
    }

    private void initTitle(View rootView) {
        mTitle = ((CommonTitle) rootView.findViewById(UserModuleResources.id.title));
        mTitle.init(UserModuleResources.drawable.user_module_title_back, 0, UserModuleResources.string.user_account_cancel_devices);
        mTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT) {
                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        if (getActivity() == null) return;
                        getActivity().finish();
                    }
                }
            }
        });
    }

    private void showConfirmDialog() {
        if (getActivity() == null) {
            return;
        }
        final UniUserInfo userInfo = ProviderLocator.getAccountProvider().getUserInfo();
        String content;
        // A non-empty phone number takes priority over the email, both for the masked text here
        // and for the channel chosen on confirm.
        if (!userInfo.getPhone().equalsIgnoreCase("")) {
            content = getResources().getString(UserModuleResources.string.me_destroy_account_phone_tip, SecureStringUtils.maskPhoneByCountry(userInfo.getPhone(), userInfo.getAreaCode()));
        } else {
            content = getResources().getString(UserModuleResources.string.me_destroy_account_phone_tip, SecureStringUtils.maskEmail(userInfo.getEmail()));
        }
        new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitle(content)
                .setLeftButtonRes(UserModuleResources.string.common_cancel, null)
                .setRightButtonRes(UserModuleResources.string.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        UniAccountUniversalInfo info;
                        int requestCode;
                        if (!userInfo.getPhone().equalsIgnoreCase("")) {
                            info = UniAccountUniversalInfo.createChangePhoneInfo(userInfo, UniAccountUniversalInfo.Usage.DeviceCancel);
                            // The request code combines the channel (0 for phone,
                            // LoginCodeHelper.EMAIL for email) with 9, where the account flow uses
                            // 8.
                            requestCode = LoginCodeHelper.buildRequestCode(0, 9);
                        } else {
                            info = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.DeviceCancel);
                            requestCode = LoginCodeHelper.buildRequestCode(LoginCodeHelper.EMAIL, 9);
                        }
                        // The serial is attached after the info is built, so it goes with either
                        // channel.
                        info.setCancelDeviceSn(mCancelDeviceSn);
                        submitCancellation(info, requestCode);
                    }
                })
                .build().show(getActivity().getSupportFragmentManager(), null);
    }

    private void submitCancellation(final UniAccountUniversalInfo info, final int requestCode) {
        showProgress(UserModuleResources.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().requestVerification(info, new MessageCallback() {
            @Override
            public void onResult(Message msg) {
                dismissProgress();
                // what == 1 alone counts as success. The same info and requestCode are passed on
                // to UserChangeActivity; a BusinessException becomes a toast.
                if (msg.what == 1) {
                    UserChangeActivity.startForResultWithInfo(getActivity(), requestCode, info, 33);
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException be = (BusinessException) msg.obj;
                    showToast(ErrorMessages.getErrorMessage(be, getActivity()));
                }
            }
        });
    }
}
