/*
 * Provides the shared two-field password form that subclasses build on. onCreateView inflates the
 * layout, titles it with the subclass's resource, configures both inputs and reads devSN from the
 * arguments. The save button starts disabled, and a shared watcher enables it only while both
 * fields hold text. A right title tap calls doSubmit only after checkPasswordValid succeeds.
 */
package com.mm.android.olddevicemodule.view.encryption;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.utils.PasswordChecker;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseFragment;

public abstract class EncryptionPasswordBaseFragment extends BaseFragment implements CommonTitle.OnTitleClickListener{

    private CommonTitle titleBar;
    private ClearPasswordEditText passwordInput;
    private ClearPasswordEditText passwordAgainInput;

    /**
     * Defaults to an empty string, so the comparison in checkPasswordValid has a non-null value
     * when the arguments lack devSN.
     */
    private String deviceSerial = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R2.layout.fragment_old_device_encryption_password,container,false);
        initTitle(view);
        initPasswordInputs(view);
        // Arguments must be set before the view is created, because the read calls
        // getArguments().containsKey directly.
        onSoundClick();
        return view;
    }

    private void initTitle(View view) {
        titleBar = (CommonTitle) view.findViewById(R2.id.title);
        // The third argument is the title string resource that the subclass returns from
        // registerStatusReceiver.
        titleBar.initView(R2.drawable.common_title_back, R2.drawable.pwd_save_selector, registerStatusReceiver());
        titleBar.setOnTitleClickListener(this);
        // 2 是标题栏右侧的保存按钮
        titleBar.setTitleEnabled(false, 2);
    }

    private void initPasswordInputs(View view) {
        passwordInput = (ClearPasswordEditText) view.findViewById(R2.id.et_input_psw);
        passwordInput.setCopyAble(false);
        // Both fields get the same two filters; LengthFilter caps each at 32 characters.
        passwordInput.setFilters(new InputFilter[]{new CharFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        passwordInput.setTextChangeListener(passwordWatcher);
        passwordInput.requestFocus();
        passwordAgainInput = (ClearPasswordEditText) view.findViewById(R2.id.et_input_psw_again);
        passwordAgainInput.setCopyAble(false);
        passwordAgainInput.setFilters(new InputFilter[]{new CharFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        passwordAgainInput.setTextChangeListener(passwordWatcher);
    }

    /**
     * Both fields share this watcher, so editing either one re-evaluates the save button. For
     * example, text in the first field alone keeps id 2 disabled.
     */
    private ClearEditText.TextChangeListener passwordWatcher = new ClearEditText.TextChangeListener() {
        @Override
        public void afterTextChanged(EditText view, Editable s) {
            titleBar.setTitleEnabled(isInputFilled(), 2);
        }
        @Override
        public void beforeTextChanged(EditText view, CharSequence s, int start, int before, int count) { }
        @Override
        public void onTextChanged(EditText view, CharSequence s, int start, int before, int count) { }
    };

    /**
     * Checks the untrimmed text, so a field of only spaces counts as filled here even though
     * getPasswordText trims it to empty.
     */
    private boolean isInputFilled() {
        return  !TextUtils.isEmpty(passwordInput.getText().toString()) &&
                !TextUtils.isEmpty(passwordAgainInput.getText().toString());
    }

    private void onSoundClick() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("devSN")) {
            deviceSerial = bundle.getString("devSN");
        }
    }

    @Override
    public void onTitleClick(int id) {
        // Id 0 runs the subclass's isProgressAvailable, and id 2 validates and then submits.
        // Any other id is ignored.
        switch (id) {
            case CommonTitle.ID_LEFT:
                isProgressAvailable();
                break;
            case CommonTitle.ID_RIGHT:
                submitIfValid();
                break;
        }
    }

    /**
     * Supplies the title string resource used in initTitle.
     */
    public abstract int registerStatusReceiver();

    /**
     * Called for the left title button; SetPasswordFragment finishes the activity here.
     */
    public abstract void isProgressAvailable();

    private void submitIfValid() {
        if (checkPasswordValid()) {
            doSubmit();
        }
    }

    /**
     * Called only after checkPasswordValid has returned true.
     */
    public abstract void doSubmit();

    /**
     * Validation and doSubmit both see these trimmed values, so leading and trailing spaces never
     * reach the checker or the device call.
     */
    public String getPasswordText() {
        return passwordInput.getText().toString().trim();
    }

    public String getPasswordAgainText() {
        return passwordAgainInput.getText().toString().trim();
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    /**
     * Each failure is reported through showToastRes. The serial check runs even after a checker
     * failure, so two messages can be shown.
     */
    private boolean checkPasswordValid() {
        // Starts true and only ever flips to false; any checker code not listed below leaves it
        // unchanged.
        boolean value = true;

        // 按密码规则校验结果码提示
        switch (PasswordChecker.checkPassword(getPasswordText(), getPasswordAgainText(), getActivity())) {
            case PasswordChecker.TOO_SIMPLE:
                showToastRes(R2.string.mobile_common_password_too_simple);
                value = false;
                break;
            case PasswordChecker.INVALID_CHARS:
            case PasswordChecker.BAD_LENGTH:
            case PasswordChecker.ONE_KIND:
                value = false;
                showToastRes(R2.string.device_modify_password_rule_length);
                break;
            case PasswordChecker.NOT_SAME:
                value = false;
                showToastRes(R2.string.mobile_common_pwd_not_match);
                break;
            default:
                break;
        }

        // An exact, case-sensitive comparison of the trimmed password against deviceSerial.
        if (getPasswordText().equals(deviceSerial)) {
            value = false;
            showToastRes(R2.string.device_modify_password_rule_no_sn);
        }
        return value;
    }

}
