/*
 * Asks for a password before a disk operation: it shows the device name the presenter reports and
 * hands the presenter the trimmed password text. A DeviceFormatPresenter built from the intent
 * extras handles the title clicks, and it drives progress, toasts and goBack through the
 * PasswordCallback methods. initViews must run before initPresenter, which uses the title and
 * password field it looks up.
 */
package com.mm.android.olddevicemodule.view;

import android.os.Bundle;
import android.widget.TextView;

import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseActivity;
import com.mm.android.olddevicemodule.presenter.DeviceFormatPresenter;
import com.mm.android.olddevicemodule.view.callback.PasswordCallback;

public class DiskVerifyActivity extends BaseActivity implements PasswordCallback {

    private CommonTitle title;
    private TextView devNameText;
    private ClearPasswordEditText pwdEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R2.LayoutRes.activity_device_setting_disk_verify);
        super.onCreate(savedInstanceState);
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        // No field holds the presenter; only the title's click listener keeps a reference to it.
        DeviceFormatPresenter presenter = new DeviceFormatPresenter(this, this, getIntent().getExtras());
        title.initView(R2.DrawableRes2.common_title_back, R2.StringRes2.common_confirm, R2.StringRes2.device_settings_disk_input_psw);
        title.setOnTitleClickListener(presenter);
        // The password field gets focus as soon as the screen opens.
        pwdEditText.requestFocus();
    }

    private void initViews() {
        title = (CommonTitle) findViewById(R2.IdRes2.device_settings_disk_verify_title);
        devNameText = (TextView) findViewById(R2.IdRes2.device_settings_disk_verify_dev_name);
        pwdEditText = (ClearPasswordEditText) findViewById(R2.IdRes2.device_settings_disk_verify_dev_pwd);

    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    public void showProgressDialog(String msg) {
        showLoading(msg, false);
    }

    @Override
    public void dismissProgressDialog() {
        hideProgress();
    }

    @Override
    public void showToast(String error) {
        super.showToast(error);
    }

    @Override
    public String getPassword() {
        // Trimmed, so leading and trailing spaces never reach the presenter.
        return pwdEditText.getText().toString().trim();
    }

    @Override
    public void showDeviceName(String devName) {
        devNameText.setText(devName);
    }
}
