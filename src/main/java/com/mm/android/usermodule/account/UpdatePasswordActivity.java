/*
 * Changes the account password. Two filtered fields feed a done button that is enabled only when
 * the old field has text and the new one has at least 8 characters. Before submitting, the new
 * password must pass two strength checks. The done button encrypts both values with the default
 * key and calls the account provider. A true reply shows success and posts a ModifyPasswordEvent.
 * The title's right button reaches the provider through submitPassword and modifyPassword, which
 * handle the reply the same way.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.account.ModifyPasswordEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;

import org.greenrobot.eventbus.EventBus;

public class UpdatePasswordActivity extends BaseFragmentActivity implements ClearEditText.TextChangeListener,CommonTitle.OnTitleClickListener {

    private ClearPasswordEditText newPasswordEt;
    private ClearPasswordEditText oldPasswordEt;
    private CommonTitle titleBar;
    private Button doneBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UserModuleResources.layout.user_module_activity_setting_update_password);
        getAccountName();
    }

    private void getAccountName() {
        oldPasswordEt = (ClearPasswordEditText) findViewById(UserModuleResources.id.user_module_modify_passwd_old_et);
        // Copying from both password fields is turned off.
        oldPasswordEt.setCopyAble(false);
        newPasswordEt = (ClearPasswordEditText) findViewById(UserModuleResources.id.user_module_modify_passwd_new_et);
        newPasswordEt.setCopyAble(false);
        doneBtn = (Button) findViewById(UserModuleResources.id.user_module_modify_passwd_done_btn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button may be enabled by length alone, so strength is checked again here and
                // a toast is shown if it fails.
                if (!validateNewPassword()) {
                    return;
                }
                showProgress(UserModuleResources.layout.user_module_progress_dialog);
                String oldPassword = SecureStringUtils.encryptWithDefaultKey(oldPasswordEt.getText().toString());
                String newPassword = SecureStringUtils.encryptWithDefaultKey(newPasswordEt.getText().toString());
                ProviderLocator.getAccountProvider().modifyPassword(oldPassword, newPassword, new MessageCallback() {
                    @Override
                    public void onMessage(Message msg) {
                        // The reply may arrive after the activity is destroyed, and it is ignored
                        // then. Success means what 1 and arg1 0 with a Boolean obj. Otherwise only
                        // a BusinessException obj produces a mapped toast, and any other failure
                        // just closes the progress dialog.
                        if (isActivityDestroyed()) {
                            return;
                        }
                        dismissProgress();
                        if (msg.what == 1 && msg.arg1 == 0) {
                            Boolean resp = (Boolean) msg.obj;
                            if (resp) {
                                showToast(UserModuleResources.string.user_account_safe_modify_password_success);
                                postPasswordChangedEvent();
                            } else {
                                showToast(UserModuleResources.string.user_account_safe_modify_password_faild);
                            }
                        } else if(msg.obj instanceof BusinessException) {
                            BusinessException error = (BusinessException) msg.obj;
                            showToast(ErrorMessages.getErrorMessage(error, UpdatePasswordActivity.this));
                        }

                    }
                });
            }
        });
        initFilters();
        initTitle();
        // Sets the initial button state, because afterTextChanged fires only after the first edit.
        doneBtn.setEnabled(isInputValid());
    }

    private void initFilters() {
        newPasswordEt.setTextChangeListener(this);
        oldPasswordEt.setTextChangeListener(this);

        // The pattern matches runs of characters other than ASCII letters, digits and the listed
        // symbols. The LengthFilter caps each field at 32 characters.
        newPasswordEt.setFilters(new InputFilter[]{new CharFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        oldPasswordEt.setFilters(new InputFilter[]{new CharFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the new-password field's listener is detached here.
        newPasswordEt.setTextChangeListener(null);
    }

    /**
     * Both lengths are measured after trimming. For example, old "a" with new "abcdefg" gives 7
     * and false, while new " abcdefgh " trims to 8 and gives true.
     */
    private boolean isInputValid(){
        return oldPasswordEt.getText().toString().trim().length()>0 && newPasswordEt.getText().toString().trim().length()>=8;
    }

    private void initTitle() {
        titleBar = (CommonTitle) findViewById(UserModuleResources.id.title);
        titleBar.initView(UserModuleResources.drawable.user_module_title_back, 0, UserModuleResources.string.common_modify_password);
        titleBar.setOnTitleClickListener(this);
    }

    private void submitPassword() {
        String password = newPasswordEt.getText().toString();
        String userPassword = oldPasswordEt.getText().toString();
        if (validateNewPassword()) {
            modifyPassword(userPassword,password);
        }
    }

    private boolean validateNewPassword() {
        String password = newPasswordEt.getText().toString();
        // The password must pass the strength check and must not be reported insecure. Null is
        // passed as the first argument of the insecurity check.
        if (SecureStringUtils.isStrongPassword(password) && !SecureStringUtils.isPasswordInsecure(null,password,getApplicationContext())) {
            return true;
        } else {
            showToast(UserModuleResources.string.mobile_common_password_too_simple);
            return false;
        }
    }

    /**
     * Holds the same progress and reply handling as the done button's callback, for the title-bar
     * path.
     */
    private void modifyPassword(String oldPassword, String newPassword) {
        showProgress(UserModuleResources.layout.user_module_progress_dialog);
        ProviderLocator.getAccountProvider().modifyPassword(oldPassword, newPassword, new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (isActivityDestroyed()) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1 && msg.arg1 == 0) {
                    Boolean resp = (Boolean) msg.obj;
                    if (resp) {
                        showToast(UserModuleResources.string.user_account_safe_modify_password_success);
                        postPasswordChangedEvent();
                    } else {
                        showToast(UserModuleResources.string.user_account_safe_modify_password_faild);
                    }
                } else if (msg.obj instanceof BusinessException){
                    BusinessException error = (BusinessException) msg.obj;
                    showToast(ErrorMessages.getErrorMessage(error, UpdatePasswordActivity.this));
                }
            }
        });

    }

    /**
     * Posts a ModifyPasswordEvent on the default EventBus, so other subscribers learn that the
     * password changed.
     */
    private void postPasswordChangedEvent() {
        EventBus.getDefault().post(new ModifyPasswordEvent(""));
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
            // The right title button submits through submitPassword, which validates the new
            // password first.
            case CommonTitle.ID_RIGHT:
                submitPassword();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(EditText view, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(EditText view, Editable s) {
        // Re-evaluates the done button after each edit in either field, since both fields register
        // this activity as their listener.
        doneBtn.setEnabled(isInputValid());
    }
}
