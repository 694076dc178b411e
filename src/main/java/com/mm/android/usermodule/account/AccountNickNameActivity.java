/*
 * Lets the user edit the account nickname and save it through the account provider. The current
 * user info arrives in a serializable USER_INFO extra. Input is filtered by character class and a
 * 20-character limit, and the save button is enabled only while the field has text. Saving trims
 * the text, checks it with keepWordChars and submits it. On success it returns the server's
 * nickname under USER_MODULE_NICK_NAME with RESULT_OK and closes.
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.utils.MaxLengthInputFilter;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;

public class AccountNickNameActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    /**
     * Character limit given to MaxLengthInputFilter for the nickname field.
     */
    private final int maxLength = 20;
    private ClearEditText nicknameInput;
    private CommonTitle titleBar;
    private UniUserInfo userInfo;
    /**
     * Set by validateNickname and read by submitNickname, so validation has to run before each
     * submit.
     */
    private String newNickname;
    private SimpleTextWatcher nicknameWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // The flag is true when the field has text. It enables the save
            // button at title position 2.
            boolean hasNickname = nicknameInput.getText().toString().length() > 0;
            titleBar.setTitleEnabled(hasNickname, 2);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(UserModuleResources.layout.user_module_account_modify_nickname);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // getAccountName must run first, because getAccountPassword reads the nickname from
        // userInfo.
        getAccountName();
        getAccountPassword();
    }

    @Override
    protected void onDestroy() {
        // Closes a progress dialog that may still be open if the screen goes away while a request
        // is pending.
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and finishes without setResult, so the caller receives the default
        // cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getAccountName() {
        Bundle bundle = getIntent().getExtras();
        // Precondition: the starting intent carries extras holding a UniUserInfo under USER_INFO.
        userInfo = (UniUserInfo) bundle.getSerializable("USER_INFO");
    }

    private void getAccountPassword() {
        initTitle();
        nicknameInput = (ClearEditText) findViewById(UserModuleResources.id.acc_modify_nickname_confirm);
        // Both patterns are negated classes matching characters outside the allowed set. For app
        // type 0 that set is letters, digits, "-", "_", "@" and CJK ideographs; other app types
        // also allow whitespace.
        nicknameInput.setFilters(new InputFilter[]{new CharFilter(ProviderLocator.getAppProvider().getAppType() == 0 ?
                "[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]" : "[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"),
                new MaxLengthInputFilter(maxLength)});
        nicknameInput.addTextChangedListener(nicknameWatcher);

        String nickname = userInfo.getNickName();
        // With no nickname the field stays empty and the watcher never fires, so the save button
        // keeps its initial state.
        if (nickname == null) {
            return;
        }
        nicknameInput.setText(nickname);
        if (userInfo.getNickName() != null) {
            // Puts the cursor after the loaded nickname.
            nicknameInput.setSelection(nicknameInput.getText().toString().length());
        }
    }

    private void initTitle() {
        titleBar = (CommonTitle) findViewById(UserModuleResources.id.title);
        titleBar.initView(UserModuleResources.drawable.user_module_title_back,
                UserModuleResources.drawable.user_module_common_title_save_selector,
                UserModuleResources.string.user_account_info_modify_nickname);
        titleBar.setOnTitleClickListener(this);
    }

    private boolean validateNickname() {
        // Spaces at either end are trimmed before the check. If keepWordChars would change the
        // remaining text at all, a toast is shown and nothing is sent.
        newNickname = nicknameInput.getText().toString().trim();
        String nickname = SecureStringUtils.keepWordChars(newNickname);
        if (newNickname.equals(nickname)) {
            return true;
        } else {
            showToast(UserModuleResources.string.user_account_info_update_failed);
            return false;
        }
    }

    private void closeScreen() {
        finish();
    }

    private void submitNickname() {
        showProgress(UserModuleResources.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().modifyNickName(newNickname, new MessageCallback() {
            @Override
            public void handleBusiness(Message msg) {
                // Drops the result once the activity is destroyed.
                if (isActivityDestroyed()) {
                    return;
                }
                dismissProgress();
                // On success the nickname returned in the UniUserInfo, not the typed text, is
                // handed back to the caller.
                if (msg.what == 1) {
                    ProviderLocator.getStatisticsProvider().onEvent("I19_common_update_user_name", "I19_common_update_user_name");
                    showToast(UserModuleResources.string.user_account_info_update_success);
                    UniUserInfo userInfo = (UniUserInfo) msg.obj;
                    Intent intent = new Intent();
                    intent.putExtra("USER_MODULE_NICK_NAME", userInfo.getNickName());
                    setResult(RESULT_OK, intent);
                    closeScreen();
                } else if (msg.obj instanceof BusinessException) {
                    String errorMessage = ErrorMessages.
                            getErrorMessage((BusinessException) msg.obj, AccountNickNameActivity.this);
                    showToast(errorMessage);
                }
            }
        });
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch(id) {
            case CommonTitle.ID_LEFT:
                closeScreen();
                break;
            // Id 2 is the save button, the same id enabled by the text watcher.
            case CommonTitle.ID_RIGHT:
                if(validateNickname()) {
                    submitNickname();
                }
                break;
        }
    }
}
