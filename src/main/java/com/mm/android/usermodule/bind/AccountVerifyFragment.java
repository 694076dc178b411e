/*
 * Runs the verification-code screen for account operations: binding a phone or email, unbinding,
 * changing the account, export requests, account cancellation and device cancellation. One int
 * argument holds both the account kind (phone or email) and an action number, and onAttach splits
 * it into fields. Those fields pick the title, the hint and the submit label, and they route the
 * submit click to one provider call. Each provider callback first checks that the fragment is
 * still attached. It then dismisses the progress dialog and either finishes the activity, moves to
 * a follow-up fragment, or shows the error inline or as a toast.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.View;

import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceDeleteEvent;
import com.mm.android.mobilecommon.eventbus.event.account.AccountInfoEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;
import com.mm.android.usermodule.account.CancelDevicesResultFragment;
import com.mm.android.usermodule.ui.presenter.BasePresenterFragment;
import com.mm.android.usermodule.helper.LoginCodeHelper;
import com.mm.android.usermodule.widget.ValidEditTextView;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen that collects one verification code and sends it to the account provider. The arguments
 * must be set before attach. verifyInfo is shared state: onSubmit writes the typed code into it,
 * and every action, the resend request and the follow-up fragments read it.
 */
public class AccountVerifyFragment
        extends BasePresenterFragment<VerifyCodeView>
        implements View.OnClickListener, CommonTitle.OnTitleClickListener, ValidEditTextView.ValidCodeClickListener {

    // 0 为手机验证，其他为邮箱验证
    private int verifyType;
    // 账号类型
    private UniAccountUniversalInfo.AccountType accountType;
    // 操作类型
    private int actionType;
    // 验证信息
    private UniAccountUniversalInfo verifyInfo;
    /**
     * True only when the app provider reports app type 1. It adds three event posts after a
     * successful email bind, and it stops the email verification type from being converted in
     * gotoNextStep.
     */
    private boolean experiencePlanEnabled;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after
     * process death; instances are built through newInstance.
     */
    public AccountVerifyFragment() {
    }

    /**
     * Returns a fragment without arguments; the caller must call setArguments with the
     * verification type and parameter before the fragment attaches, because onAttach reads them
     * right away.
     */
    public static Fragment newInstance() {
        return new AccountVerifyFragment();
    }

    /**
     * Decodes the launch arguments once per attach, so initViews and onSubmit can rely on the type
     * fields and verifyInfo.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the key is absent the combined value falls back to 0, and the helpers below decode
        // both the account kind and the action from that 0.
        @SuppressWarnings("ConstantConditions")
        int verifyTypeWithAction = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        experiencePlanEnabled = ProviderLocator.getAppProvider().getAppType() == 1;
        // LoginCodeHelper splits the combined int; only the result 0 is treated as phone, so any
        // other account value is handled as email.
        verifyType = LoginCodeHelper.getAccountType(verifyTypeWithAction);
        if (verifyType == 0) {
            accountType = UniAccountUniversalInfo.AccountType.Phone;
        } else {
            accountType = UniAccountUniversalInfo.AccountType.Email;
        }
        // The action number chosen here selects the title, the submit label and the provider call
        // in onSubmit, and the same number must reach every one of those switches.
        actionType = LoginCodeHelper.getActionType(verifyTypeWithAction);
        // For action 5 (change account) the account being verified is the new one, stored under
        // the NEW key; the old account stays under the plain key and changeAccount reads it at
        // submit time.
        if (actionType == 5) {
            verifyInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER_NEW");
        } else {
            verifyInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        }
    }

    /**
     * Wires the submit button, the title bar and the resend-code button to this fragment, and
     * keeps the submit button in step with the code field.
     */
    @Override
    protected void initData() {
        super.initData();
        viewDelegate.setClickListeners(this, UserModuleResources.id.submit_button);
        viewDelegate.setTitleClickListener(this);
        viewDelegate.setValidCodeClickListener(this);
        viewDelegate.addValidCodeWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace does not count: a field holding "  " trims to length 0 and disables
                // submit, while " 12 " trims to "12" and enables it.
                viewDelegate.setSubmitEnabled(s.toString().trim().length() > 0);
            }
        });
    }

    /**
     * Builds the static parts of the screen from the decoded account kind and action number; it
     * needs onAttach to have run first.
     */
    @Override
    protected void initViews() {
        super.initViews();
        // The extra tip starts hidden; only showPhoneHint turns it on, and only for action 6.
        viewDelegate.setTipVisible(false);
        if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
            showPhoneHint();
        } else {
            showEmailHint();
        }
        // Action 6 leads to a further step, so its button reads Next; action 8 uses the
        // cancellation confirm label; all other actions use plain Confirm.
        if (actionType == 6) {
            viewDelegate.setSubmitText(UserModuleResources.string.common_next);
        } else if (actionType == 8) {
            viewDelegate.setSubmitText(UserModuleResources.string.user_account_cancellation_confirm);
        } else {
            viewDelegate.setSubmitText(UserModuleResources.string.common_confirm);
        }
        // Starts with an empty code field, which through the watcher in initData also leaves
        // submit matching an empty field.
        viewDelegate.clearValidCode();
    }

    /**
     * Sets the phone title and a tip naming the masked phone number the code was sent to.
     */
    private void showPhoneHint() {
        viewDelegate.setTitleCenter(getPhoneTitleRes());
        // The mask depends on the logged-in user's area code, so a user must be logged in;
        // verifyInfo must also be non-null here.
        viewDelegate.setValidCodeTip(getResources().getString(UserModuleResources.string.user_verify_valid_code_valid_code_sent_to_phone_number,
                SecureStringUtils.maskPhoneByCountry(verifyInfo.getAccount(), ProviderLocator.getAccountProvider().getUserInfo().getAreaCode())));
        if (actionType == 6) {
            viewDelegate.setTipVisible(true);
        }
    }

    /**
     * Maps the action number to a title. Actions 2 and 3 share the bind title, 4 and 6 share the
     * verify title, 7 and 10 share the export title, and unknown actions fall back to the bind
     * title.
     */
    private int getPhoneTitleRes() {
        switch (actionType) {
            case 2:
                return UserModuleResources.string.user_account_info_bind_phone_number;
            case 3:
                return UserModuleResources.string.user_account_info_bind_phone_number;
            case 4:
                return UserModuleResources.string.user_account_info_verify_phone_number;
            case 5:
                return UserModuleResources.string.user_account_info_change_account;
            case 6:
                return UserModuleResources.string.user_account_info_verify_phone_number;
            case 7:
                return UserModuleResources.string.user_account_apply_export;
            case 8:
                return UserModuleResources.string.user_account_cancellation;
            case 9:
                return UserModuleResources.string.user_account_cancel_devices;
            case 10:
                return UserModuleResources.string.user_account_apply_export;
            default:
                return UserModuleResources.string.user_account_info_bind_phone_number;
        }
    }

    /**
     * Email counterpart of showPhoneHint; the email path never shows the extra tip, even for
     * action 6.
     */
    private void showEmailHint() {
        viewDelegate.setTitleCenter(getEmailTitleRes());
        viewDelegate.setValidCodeTip(getResources().getString(
                UserModuleResources.string.user_verify_valid_code_valid_code_sent_to_email_address,
                SecureStringUtils.maskEmail(verifyInfo.getAccount())));
    }

    /**
     * Same action-to-title table as getPhoneTitleRes, using the email wording where one exists.
     */
    private int getEmailTitleRes() {
        switch (actionType) {
            case 2:
                return UserModuleResources.string.user_account_info_bind_email_address;
            case 3:
                return UserModuleResources.string.user_account_info_bind_email_address;
            case 4:
                return UserModuleResources.string.user_account_info_verify_email_address;
            case 5:
                return UserModuleResources.string.user_account_info_change_account;
            case 6:
                return UserModuleResources.string.user_account_info_verify_email_address;
            case 7:
                return UserModuleResources.string.user_account_apply_export;
            case 8:
                return UserModuleResources.string.user_account_cancellation;
            case 9:
                return UserModuleResources.string.user_account_cancel_devices;
            case 10:
                return UserModuleResources.string.user_account_apply_export;
            default:
                return UserModuleResources.string.user_account_info_bind_email_address;
        }
    }

    @Override
    protected Class<? extends VerifyCodeView> getPresenterClass() {
        return VerifyCodeView.class;
    }

    /**
     * Only the submit button is registered with this listener in initData, so other views never
     * reach onSubmit.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == UserModuleResources.id.submit_button) {
            onSubmit();
        }
    }

    /**
     * Copies the typed code into verifyInfo before dispatching, because every provider call below,
     * including cancelDevices' explicit argument, reads the code from there. An action number with
     * no branch here does nothing on submit.
     */
    private void onSubmit() {
        verifyInfo.setValideCode(viewDelegate.getValidCode());
        if (actionType == 2) {
            bindPhone();
        } else if (actionType == 3) {
            bindEmail();
        } else if (actionType == 4) {
            unbindAccount();
        } else if (actionType == 6) {
            verifyPhoneThenNext();
        } else if (actionType == 5) {
            changeAccount();
        } else if (actionType == 8) {
            cancelAccount();
        } else if (actionType == 7) {
            applyExport();
        } else if (actionType == 9) {
            cancelDevices();
        } else if (actionType == 10) {
            verifyEmailThenNext();
        }
    }

    /**
     * Binds the phone in verifyInfo. On success it shows a toast, sets RESULT_OK and finishes the
     * activity; on a business error it shows the message.
     */
    private void bindPhone() {
        showProgress(UserModuleResources.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().bindPhone(verifyInfo, new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                // The callback can arrive after the user has left; touching views, resources or
                // the activity once the fragment is detached would throw, so the result is
                // dropped.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                // what == 1 is the provider's success signal here; any other what is treated as
                // failure, and the error is shown only when obj carries a BusinessException.
                if (msg.what == 1) {
                    showToast(UserModuleResources.string.user_account_info_bind_account_success);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException be = (BusinessException) msg.obj;
                    // 这些错误码在输入框处提示，其余以 toast 提示
                    switch (be.errorCode) {
                        // These three codes are shown next to the input field so the user can
                        // correct the code; every other code becomes a toast.
                        case 23020:
                        case 23021:
                        case 23022:
                            viewDelegate.showError(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                        default:
                            showToast(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Same flow as bindPhone for the email address in verifyInfo, plus optional notification
     * events on success.
     */
    private void bindEmail() {
        showProgress(UserModuleResources.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().bindEmail(verifyInfo, new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    showToast(UserModuleResources.string.user_account_info_bind_account_success);
                    getActivity().setResult(Activity.RESULT_OK);
                    // Only with the experience plan enabled are a named event, the refresh flag
                    // constant and an account-info event posted. They go out before finish() so
                    // subscribers see them while this activity is still alive.
                    if (experiencePlanEnabled) {
                        EventBus.getDefault().post(new BaseEvent("userExperiencePlan"));
                        EventBus.getDefault().post(LCConfiguration.REFRESH_EMAIL_INFO_FLAG);
                        EventBus.getDefault().post(new AccountInfoEvent(""));
                    }
                    getActivity().finish();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException be = (BusinessException) msg.obj;
                    switch (be.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            viewDelegate.showError(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                        default:
                            showToast(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Unbinds the account described by verifyInfo, with the same error split as the bind calls.
     */
    private void unbindAccount() {
        showProgress(UserModuleResources.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().unbindAccount(verifyInfo, new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    showToast(UserModuleResources.string.user_account_info_unbind_account_success);
                    // Clears the provider's cached account data before finishing, so the next
                    // screen does not show the unbound account.
                    ProviderLocator.getAccountProvider().clearAccountCache();
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException be = (BusinessException) msg.obj;
                    switch (be.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            viewDelegate.showError(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                        default:
                            showToast(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Used for action 6: checks the code without performing an operation and, on success, hands
     * over to the bind screen.
     */
    private void verifyPhoneThenNext() {
        showProgress(UserModuleResources.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().checkValidCode(verifyInfo, new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    // On success msg.obj holds a string that replaces the typed code in
                    // verifyInfo, and that value travels to the next fragment in place of the
                    // user's code.
                    verifyInfo.setValideCode((String) msg.obj);
                    gotoNextStep();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException be = (BusinessException) msg.obj;
                    switch (be.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            viewDelegate.showError(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                        default:
                            showToast(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Email counterpart of verifyPhoneThenNext (action 10); it shares checkValidCode but continues
     * to gotoNewVerifyStep.
     */
    private void verifyEmailThenNext() {
        showProgress(UserModuleResources.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().checkValidCode(verifyInfo, new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    // As in the phone case, the string returned by the check overwrites the typed
                    // code before verifyInfo is forwarded.
                    verifyInfo.setValideCode((String) msg.obj);
                    gotoNewVerifyStep();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException be = (BusinessException) msg.obj;
                    switch (be.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            viewDelegate.showError(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                        default:
                            showToast(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Changes the account from the old one to the new one; verifyInfo here is the new account,
     * loaded from the NEW key in onAttach.
     */
    private void changeAccount() {
        // The old account is read from the arguments at submit time rather than stored in a field;
        // a missing entry yields null.
        final UniAccountUniversalInfo oldInfo = (UniAccountUniversalInfo) getArguments()
                .getSerializable("USER_VERIFICATION_PARAMETER");
        showProgress(UserModuleResources.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().changeAccount(oldInfo, verifyInfo, new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    showToast(UserModuleResources.string.user_account_info_change_account_success);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException be = (BusinessException) msg.obj;
                    switch (be.errorCode) {
                        case 23020:
                        case 23022:
                            viewDelegate.showError(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                        // Unlike the other actions, code 23021 here shows the inline error and
                        // then opens the timeout dialog, whose confirm button finishes the
                        // activity.
                        case 23021:
                            // 提示错误后弹出超时对话框
                            viewDelegate.showError(ErrorMessages.getErrorMessage(be, getActivity()));
                            showTimeOutDialog();
                            break;
                        default:
                            showToast(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                    }
                }
            }
        });
    }

    // 申请导出
    private void applyExport() {
        // Sends an export request using verifyInfo, with the same three inline error codes as
        // binding.
        showProgress(UserModuleResources.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().applyAccountExport(verifyInfo, new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    showToast(UserModuleResources.string.mobile_common_bec_operate_success);
                    getActivity().setResult(Activity.RESULT_OK);
                    // Listeners of the accountInfoExport event are told before the activity
                    // finishes.
                    EventBus.getDefault().post(new BaseEvent("accountInfoExport"));
                    getActivity().finish();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException be = (BusinessException) msg.obj;
                    switch (be.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            viewDelegate.showError(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                        default:
                            showToast(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                    }
                }
            }
        });
    }

    // 账户注销
    private void cancelAccount() {
        // Hides the keyboard first so it does not stay over the progress dialog or any dialog that
        // follows.
        UiUtils.hideKeyboard(getActivity());
        showProgress(UserModuleResources.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().cancelAccount(verifyInfo, new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    AccountCancellationInfo info = (AccountCancellationInfo) msg.obj;
                    // Success alone is not enough: only an AccountCancellationInfo with both flags
                    // false reports success, finishes, and posts the cache-clearing string event.
                    // Any other combination leaves this screen open with the progress dialog
                    // dismissed.
                    if (!info.isOpenPlatformUser() && !info.isHasBindDev()) {
                        showToast(getActivity().getResources().getString(UserModuleResources.string.mobile_common_bec_operate_success));
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        // The event is a plain String; only subscribers registered for String
                        // events receive it.
                        EventBus.getDefault().post("clearAllUserCache");
                    }
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException be = (BusinessException) msg.obj;
                    switch (be.errorCode) {
                        case 23020:
                        case 23022:
                        case 23021:
                            viewDelegate.showError(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                        // 23031 shows the check-failed dialog instead of a toast or inline error.
                        case 23031:
                            // 注销检查失败
                            showCancelFailDialog();
                            break;
                        default:
                            showToast(ErrorMessages.getErrorMessage(be, getActivity()));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Tells the user the cancellation check failed. Its confirm button posts the restart event and
     * finishes the activity; the dialog is shown through the activity's fragment manager with no
     * tag.
     */
    private void showCancelFailDialog() {
        new MessageDialog.MessageDialogBuilder(getActivity())
                .setMessage(getResources().getString(UserModuleResources.string.user_account_cancellation_check_failed))
                .setRightButtonRes(UserModuleResources.string.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        EventBus.getDefault().post(new BaseEvent("accountCancelFailAndRestart"));
                        getActivity().finish();
                    }
                })
                .build().show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Shows the timeout message; confirming finishes the activity, so the user has to start the
     * account change again.
     */
    private void showTimeOutDialog() {
        new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitleRes(UserModuleResources.string.common_hint)
                .setMessageRes(UserModuleResources.string.user_verify_valid_code_operation_time_out)
                .setRightButtonRes(UserModuleResources.string.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        getActivity().finish();
                    }
                })
                .build().show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Asks the provider to send a fresh code to the account in verifyInfo; prepareValidCodeRequest
     * runs before the request is made.
     */
    @Override
    public void onValidCodeClick() {
        ProviderLocator.getAppProvider().prepareValidCodeRequest();
        showProgress(UserModuleResources.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().getValidCode(verifyInfo, new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    // A successful resend empties the field, which through the watcher also
                    // disables submit until a new code is typed.
                    viewDelegate.clearValidCode();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException be = (BusinessException) msg.obj;
                    // Code 2026 opens the image code dialog instead of a toast. The tag string is
                    // chosen from accountType: phone accounts get the phone tag and all others the
                    // email tag.
                    if (be.errorCode == 2026) {
                        ImageValidCodeDialogUtils.show(getActivity(),
                                accountType == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone"
                                        : "GetValidCodeToEmail");
                    } else {
                        showToast(ErrorMessages.getErrorMessage(be, getActivity()));
                    }
                }
            }
        });
    }

    // ******* 跳转 ******* //
    public void gotoNextStep() {
        // Moves to BindAccountFragment after a successful phone-side check, passing verifyInfo
        // with the code the server returned.
        UiUtils.hideKeyboard(getActivity());
        Bundle data = new Bundle();
        // Builds the next fragment's combined type from this account kind and action 5, the number
        // this class treats as account change.
        int verifycationType = LoginCodeHelper.buildVerificationType(verifyType, 5);
        // Example: with an email account and the experience plan off, the built value is passed
        // through convertVerificationType; with the plan on, or for phone, it is passed unchanged.
        if (accountType == UniAccountUniversalInfo.AccountType.Email && !experiencePlanEnabled) {
            verifycationType = LoginCodeHelper.convertVerificationType(verifycationType);
        }
        data.putInt("USER_VERIFICATION_TYPE", verifycationType);
        // verifyInfo goes under the plain parameter key, which the next fragment reads as its
        // input account.
        data.putSerializable("USER_VERIFICATION_PARAMETER", verifyInfo);
        Fragment fragment = BindAccountFragment.newInstance();
        fragment.setArguments(data);
        // hide plus add keeps this fragment alive underneath, so Back pops the entry and shows it
        // again. commitAllowingStateLoss lets the commit run from a network callback even after
        // the activity state is saved.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(
                        UserModuleResources.anim.user_module_slide_in_right,
                        UserModuleResources.anim.user_module_slide_out_left,
                        UserModuleResources.anim.user_module_slide_left_back_in,
                        UserModuleResources.anim.user_module_slide_right_back_out)
                .hide(this)
                .add(UserModuleResources.id.comment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Continues the email check (action 10) into BindAccountFragment with the same transaction and
     * animations as gotoNextStep.
     */
    public void gotoNewVerifyStep() {
        UiUtils.hideKeyboard(getActivity());
        Bundle data = new Bundle();
        // The type is fixed to the email kind with action 7, whatever verifyType holds.
        int verificationType = LoginCodeHelper.buildVerificationType(LoginCodeHelper.EMAIL, 7);
        data.putInt("USER_VERIFICATION_TYPE", verificationType);
        data.putSerializable("USER_VERIFICATION_PARAMETER", verifyInfo);
        Fragment fragment = BindAccountFragment.newInstance();
        fragment.setArguments(data);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(
                        UserModuleResources.anim.user_module_slide_in_right,
                        UserModuleResources.anim.user_module_slide_out_left,
                        UserModuleResources.anim.user_module_slide_left_back_in,
                        UserModuleResources.anim.user_module_slide_right_back_out)
                .hide(this)
                .add(UserModuleResources.id.comment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * cancel devices
     */
    private void cancelDevices() {
        // Cancels the device whose serial is in verifyInfo, authorised by the code just typed; a
        // result page replaces the form.
        UiUtils.hideKeyboard(getActivity());
        showProgress(UserModuleResources.layout.user_module_common_progressdialog_layout);
        // The code is passed explicitly from verifyInfo after onSubmit stored it there; the two
        // trailing arguments are sent as empty strings.
        ProviderLocator.getAccountProvider().cancelDevices(verifyInfo.getValideCode(),
                verifyInfo.getCancelDeviceSn(), "", "", new MessageCallback() {
                    @Override
                    public void handleResult(Message msg) {
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        dismissProgress();
                        if (msg.what == 1) {
                            // On success the result page opens and a DeviceDeleteEvent carrying
                            // the cancelled serial is posted, so device lists can drop it.
                            showResult(true);
                            EventBus.getDefault().post(
                                    new DeviceDeleteEvent(verifyInfo.getCancelDeviceSn()));
                        } else if (msg.obj instanceof BusinessException) {
                            BusinessException be = (BusinessException) msg.obj;
                            switch (be.errorCode) {
                                case 23020:
                                case 23022:
                                case 23021:
                                    viewDelegate.showError(ErrorMessages.getErrorMessage(be, getActivity()));
                                    break;
                                default:
                                    // Any business error other than the three inline codes opens
                                    // the failure result page instead of a toast.
                                    showResult(false);
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * @param success false:remove device fail
     */
    private void showResult(boolean success) {
        // Uses replace rather than hide and add, so this form is removed from the container; it is
        // put on the back stack and comes back on pop.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(UserModuleResources.id.comment,
                CancelDevicesResultFragment.newInstance(success));
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Handles only the left title button. It pops the fragment stack if more than one entry
     * exists, otherwise it finishes the activity.
     */
    @Override
    public void onTitleClick(int id) {
        // 0 为左侧返回按钮
        if (id == CommonTitle.ID_LEFT) {
            UiUtils.hideKeyboard(getActivity());
            // Example: with two entries on the back stack, Back pops one and stays in the
            // activity; with one or zero entries the activity finishes.
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }
}
