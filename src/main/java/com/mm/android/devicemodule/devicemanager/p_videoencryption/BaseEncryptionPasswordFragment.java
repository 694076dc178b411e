/*
 * Collects a new password for a device in a full-page popup fragment and leaves what to do with it
 * to subclasses. Arguments from the hosting activity fill the device id, password type and access
 * token in initData, and subclasses read them back through the getters. The save button on the
 * title bar stays disabled until the typed text is long enough, and each text change checks the
 * length again. Pressing save hides the keyboard and runs the strength and device-id checks. It
 * calls onSubmit only when both pass, while the back button calls onCancel.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes2;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.LayoutRes;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.utils.PasswordChecker;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

public abstract class BaseEncryptionPasswordFragment<T extends Presenter> extends PopWindowFragment<T> implements
        ClearEditText.TextChangeListener, CommonTitle.OnTitleClickListener{
    private ClearPasswordEditText passwordEdit;

    private String deviceId;
    private String passwordType;
    private String accessToken;
    private String deviceUuid;
    private CommonTitle titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_base_encryption_password,container,false);
    }

    @Override
    protected View createAnchorView(View view) {
        titleBar = (CommonTitle) view.findViewById(IdRes2.title);
        titleBar.initView(com.mm.android.devicemodule.DeviceModuleResources.DrawableRes2.mobile_common_title_back,
                DrawableRes2.selector_common_title_save,getTitleResId());
        titleBar.setOnTitleClickListener(this);
        // Save starts disabled because the field starts empty; afterTextChanged turns it on once
        // the length rule holds.
        titleBar.setTitleEnabled(false,2);
        return titleBar;
    }

    @Override
    protected void initView(View view) {
        passwordEdit = (ClearPasswordEditText) view.findViewById(IdRes2.input_psw_et);
        passwordEdit.setCopyAble(false);
        passwordEdit.setTextChangeListener(this);
        // Input passes through a CharFilter built from a negated class of ASCII letters, digits
        // and listed punctuation, and is capped at 32 characters, so the length and strength
        // checks below only ever see text within that cap.
        passwordEdit.setFilters(new InputFilter[]{new CharFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        passwordEdit.requestFocus();
    }

    @Override
    protected void initData() {
        // Each key is read only if present, so a missing key leaves its field null; the activity's
        // intent extras or PasswordFragment.newInstance supply them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("device_id"))
                deviceId = bundle.getString("device_id");
            if (bundle.containsKey("password_type"))
                passwordType = bundle.getString("password_type");
            if(bundle.containsKey("COMMON_ACCESSTOKEN"))
                accessToken = bundle.getString("COMMON_ACCESSTOKEN");
            if(bundle.containsKey("DEVICE_UUID"))
                deviceUuid = bundle.getString("DEVICE_UUID");
        }
    }

    public abstract int getTitleResId();

    public abstract void onCancel();

    public abstract void onSubmit();

    /**
     * Id 0 is the back button and 2 is save. Other ids are ignored.
     */
    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                onCancel();
                break;
            case CommonTitle.ID_RIGHT:
                hideKeyboard();
                onConfirm();
                break;
            default:
                break;
        }
    }

    private boolean isPasswordValid() {
        return isLengthValid(passwordEdit) ;
    }

    private boolean isLengthValid(ClearPasswordEditText edt) {
        int mode = ProviderLocator.getAppProvider().getAppType();
        // App type 1 needs at least 8 characters, any other type 6; for example "abc123" enables
        // save for type 2 but not for type 1. The raw text is measured here, before the trim that
        // getPasswordText applies.
        int minLength = mode == 1 ? 8 : 6;
        return edt.getText().toString().length() >= minLength;
    }

    @Override
    public void beforeTextChanged(EditText et, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(EditText et, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(EditText et, Editable s) {
        // Runs on every edit, so deleting below the minimum disables save again.
        titleBar.setTitleEnabled(isPasswordValid(),2);
    }

    private void onConfirm() {
        if (checkPassword()) {
            onSubmit();
        }
    }

    public String getPasswordText() {
        // Leading and trailing spaces are dropped, so this trimmed value is the one both checked
        // and submitted.
        return passwordEdit.getText().toString().trim();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPasswordType() {
        return passwordType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    private boolean checkPassword() {
        // 检测密码强度
        boolean isHint = false;
        String password = getPasswordText();

        int mode = ProviderLocator.getAppProvider().getAppType();
        int ret;
        // App type 1 uses the overload that also takes the activity; every other type checks the
        // password alone.
        if (mode == 1) {//高强度
            ret = PasswordChecker.checkStrength(getActivity(), password);
        } else {
            ret = PasswordChecker.checkStrength(password);
        }
        // Any of the four weak results shows the too-simple toast and makes the method return
        // false; every other result passes.
        switch (ret) {
            case PasswordChecker.INVALID_CHARS:
            case PasswordChecker.BAD_LENGTH:
            case PasswordChecker.ONE_KIND:
                // 密码过于简单
                showToastResource(
                        ResStrings.mobile_common_password_too_simple);
                isHint = true;
                break;
            case PasswordChecker.TOO_SIMPLE:
                showToastResource(
                        ResStrings.mobile_common_password_too_simple);
                isHint = true;
                break;
            default:
                break;
        }

        // Checked after the strength test, so a password equal to the device id fails even when
        // strong, with its own toast.
        if (password.equals(deviceId)) {
            showToastResource(
                    ResStrings.device_modify_password_rule_no_sn);
            return false;
        }
        return !isHint;

    }
}
