/*
 * Starts account cancellation. The apply button calls checkCancellation, which asks the account
 * provider whether the account can be cancelled. handleCheckResult then either swaps in
 * AccountCancellationFailedFragment, when devices are bound or shared or the user is an
 * open-platform user, or shows a confirm dialog naming the masked phone or email. Confirming calls
 * submitCancellation, which requests a verification code and, on success, starts
 * UserChangeActivity for a result with the same info and request code. A progress dialog is shown
 * before each async request and is dismissed first in its callback.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.helper.LoginCodeHelper;

/**
 * 账号注销界面
 */
public class AccountCancellationFragment extends com.mm.android.mobilecommon.base.BaseFragment {
    private CommonTitle mTitle;
    private Button mApplyBtn;

    public static AccountCancellationFragment newInstance() {
        AccountCancellationFragment fragment = new AccountCancellationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(UserModuleResources.layout.user_module_fragment_account_cancellation, container, false);
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View rootView) {
        initTitle(rootView);

        // The cloud-storage term is hidden when the feature config reports cloud storage as
        // disabled.
        hideCloudTerm(rootView);

        mApplyBtn = (Button) rootView.findViewById(UserModuleResources.id.user_module_cancellation_apply);
        mApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCancellation();
            }
        });
    }

    private void hideCloudTerm(View rootView) {
        if (!FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
            rootView.findViewById(UserModuleResources.id.term_four_cloud).setVisibility(View.GONE);
        }
    }

    private void initTitle(View rootView) {
        mTitle = ((CommonTitle) rootView.findViewById(UserModuleResources.id.title));
        mTitle.init(UserModuleResources.drawable.user_module_title_back, 0, UserModuleResources.string.user_account_cancellation);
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

    /**
     * A progress dialog is shown before the request, and the callback dismisses it before handling
     * any result.
     */
    private void checkCancellation() {
        showProgress(UserModuleResources.layout.user_module_progress_dialog);

        ProviderLocator.getAccountProvider().checkAccountCancellation(new MessageCallback() {
            @Override
            public void onResult(Message msg) {
                dismissProgress();

                // Success requires both what == 1 and arg1 == 0; only then is obj treated as
                // AccountCancellationInfo. Any other message with a BusinessException shows a
                // toast. Any other message only dismisses the progress dialog.
                if (msg.what == 1 && msg.arg1 == 0) {
                    AccountCancellationInfo info = (AccountCancellationInfo) msg.obj;
                    handleCheckResult(info);
                } else if (msg.obj instanceof BusinessException) {
                    // The callback is async and may arrive after the fragment has left its
                    // activity, so the toast is skipped when there is no activity to resolve the
                    // message.
                    if (getActivity() == null) return;
                    BusinessException be = (BusinessException) msg.obj;
                    showToast(ErrorMessages.getErrorMessage(be, getActivity()));
                }
            }
        });
    }

    private void handleCheckResult(AccountCancellationInfo info) {
        // A null info is only logged, so the user sees neither the failure screen nor the dialog.
        if (info == null) {
            LogUtils.log("32752", "handleCheckCancellationResult - > " + "info == null");
            return;
        }
        LogUtils.log("32752", "handleCheckCancellationResult - > " + info.toString());
        // Any one of the three flags blocks cancellation.
        if (info.isHasBindDev() || info.isHasShareDev() || info.isOpenPlatformUser()) {
            // Bound and shared devices are merged into one flag because the failure screen has a
            // single device row. For example, hasBindDev=false, hasShareDev=true and
            // openPlatformUser=false gives showCancellationFailed(true, false).
            boolean hasBindDevOrShareDev = info.isHasBindDev() || info.isHasShareDev();
            showCancellationFailed(hasBindDevOrShareDev, info.isOpenPlatformUser());
        } else {
            showConfirmDialog();
        }
    }

    private void showCancellationFailed(boolean hasDevice, boolean openPlatformUser) {
        if (getFragmentManager() == null) {
            return;
        }
        // The failure screen replaces this one in the container and is added to the back stack.
        // That raises the count above one, so its back button pops back here instead of finishing
        // the activity.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(UserModuleResources.id.comment, AccountCancellationFailedFragment.newInstance(hasDevice, openPlatformUser));
        transaction.addToBackStack(null);
        // The transaction runs from an async callback, so commitAllowingStateLoss lets it commit
        // even after the activity state has been saved. In that case the transaction may be lost
        // if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void showConfirmDialog() {
        if (getActivity() == null) {
            return;
        }
        // A non-empty phone number takes priority. The phone is masked by its area code; otherwise
        // the email is masked. Both cases use the same tip string.
        final UniUserInfo userInfo = ProviderLocator.getAccountProvider().getUserInfo();
        String content;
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
                        int requestCode;
                        UniAccountUniversalInfo info;
                        // The same phone test is repeated here, so the verification channel always
                        // matches the contact shown in the dialog.
                        if (!userInfo.getPhone().equalsIgnoreCase("")) { //phone
                            info = UniAccountUniversalInfo.createChangePhoneInfo(userInfo, UniAccountUniversalInfo.Usage.AccountCancellation);
                            // The request code combines the channel (0 for phone,
                            // LoginCodeHelper.EMAIL for email) with 8. The account flow passes 8
                            // in both branches.
                            requestCode = LoginCodeHelper.buildRequestCode(0, 8);
                        } else {
                            info = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.AccountCancellation);
                            requestCode = LoginCodeHelper.buildRequestCode(LoginCodeHelper.EMAIL, 8);
                        }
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
                // Only what == 1 is checked here; arg1 is not. The same info and requestCode are
                // handed on to UserChangeActivity.
                if (msg.what == 1) {
                    if (getActivity() == null) return;
                    UserChangeActivity.startForResultWithInfo(getActivity(), requestCode, info, 33);
                } else if (msg.obj instanceof BusinessException) {
                    if (getActivity() == null) return;
                    BusinessException be = (BusinessException) msg.obj;
                    showToast(ErrorMessages.getErrorMessage(be, getActivity()));
                }
            }
        });
    }
}
