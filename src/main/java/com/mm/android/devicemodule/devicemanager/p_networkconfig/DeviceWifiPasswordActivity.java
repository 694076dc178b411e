/*
 * Shows the Wi-Fi network name and a password field, and passes the typed password and a show/hide
 * choice to a presenter that connects the device to that network. The presenter is created in
 * initPresenter and given the launching intent in initData. initViews reads the SSID, saved
 * password and saved visibility from the presenter, so the presenter must already hold that data
 * when it runs. The presenter reads input back through getPassword and isPasswordShown, and
 * onWifiConnected closes the screen.
 */
package com.mm.android.devicemodule.devicemanager.p_networkconfig;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.WifiPasswordContract;
import com.mm.android.devicemodule.devicemanager.helper.TimeHelper;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceWifiPasswordPresenter;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DeviceWifiPasswordActivity<T extends WifiPasswordContract.WifiPasswordPresenter> extends ConfirmExitActivity<T> implements View.OnClickListener,WifiPasswordContract.WifiPasswordView,CommonTitle.OnTitleClickListener {
    protected TextView ssidView;
    protected ClearPasswordEditText passwordEdit;
    protected Button doneButton;
    private TextView showPasswordCheck;

    @Override
    protected void initContentView() {
        setContentView(DeviceModuleResources.LayoutRes.activity_device_wifi_password);
    }

    @Override
    protected View createAnchorView() {
        CommonTitle title = (CommonTitle) findViewById(DeviceModuleResources.IdRes2.device_wifi_password_title);
        title.initView(DeviceModuleResources.DrawableRes2.mobile_common_title_back, 0, DeviceModuleResources.ResStrings.mobile_common_network_config);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ssidView=findViewById(DeviceModuleResources.IdRes2.device_wifi_ssid);
        doneButton= findViewById(DeviceModuleResources.IdRes2.device_wifi_password_done_btn);
        passwordEdit=findViewById(DeviceModuleResources.IdRes2.device_wifi_password);
        ssidView.setText(presenter.getSsid());
        doneButton.setOnClickListener(this);
        passwordEdit.addTextChangedListener(passwordWatcher);
        showPasswordCheck = findViewById(DeviceModuleResources.IdRes2.wifi_pwd_check);
        showPasswordCheck.setOnClickListener(this);
        String password = presenter.getSavedPassword();
        boolean isPwdShow = presenter.isSavedPasswordShown();
        // An empty or null saved password leaves the field as laid out; otherwise the cursor is
        // placed after the pre-filled text.
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setText(password);
            passwordEdit.setSelection(password.length());
        }
        // The restored visibility is applied to both the toggle and the field so they agree,
        // because isPasswordShown reports the toggle's selected state, not the field's.
        showPasswordCheck.setSelected(isPwdShow);
        passwordEdit.setPasswordVisible(isPwdShow);
    }

    @Override
    public void initPresenter() {
        presenter=(T) new DeviceWifiPasswordPresenter<>(this);
    }

    @Override
    protected void initData() {
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only title button 0 (back) leaves the screen. Any other button keeps the user here.
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public boolean isPasswordShown() {
        return showPasswordCheck.isSelected();
    }

    @Override
    public void onWifiConnected(CurWifiInfo info) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id == DeviceModuleResources.IdRes2.device_wifi_password_done_btn) {
            // The keyboard is hidden first, and saving and connecting are posted 100 ms later on
            // the field's handler rather than run at once.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
            passwordEdit.postDelayed(new Runnable() {
                @Override public void run() {
                    presenter.savePasswordState();
                    presenter.connectWifi();
                }
            }, 100);
        } else if (id == DeviceModuleResources.IdRes2.wifi_pwd_check) {
            // The toggle's selected state is the single source of the visibility flag; the field
            // just follows it.
            v.setSelected(!v.isSelected());
            passwordEdit.setPasswordVisible(v.isSelected());
            // Visibility is saved here only when switching to hidden; switching to shown is saved
            // later, when the done button runs savePasswordState.
            if (!v.isSelected()) {
                presenter.savePasswordState();
            }
        }
    }

    /**
     * Strips characters that TimeHelper.filterInput rejects as the user types or pastes.
     */
    private final TextWatcher passwordWatcher = new TextWatcher()
    {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Detached while it works, because setText below would fire onTextChanged again and
            // recurse.
            passwordEdit.removeTextChangedListener(passwordWatcher);
            String content = TimeHelper.filterInput(s.toString());
            // The text is rewritten only when the filter removed something, so normal typing keeps
            // its cursor position.
            if (!content.equals(s.toString())) {
                passwordEdit.setText(content);
                // 光标置末尾
                passwordEdit.setSelection(content.length());
            }
            passwordEdit.addTextChangedListener(passwordWatcher);
        }

        public void afterTextChanged(Editable s) {}
    };
}
