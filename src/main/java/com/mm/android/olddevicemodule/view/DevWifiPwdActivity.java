/*
 * Asks for the password of one Wi-Fi network for a device and returns it to the caller as
 * "ssidPassword". The device and the WlanInfo both come as serialized extras; if either is
 * missing, initData stops early, no presenter exists and the buttons get no listener. A
 * WlanEditPresenter handles the back and next buttons, reading the text through getPassword and
 * calling onSaveStart and onSaveSuccess through AccountCallback. Remembered passwords and the
 * remember flag are kept in PreferenceHelper under keys built from the user name, a fixed marker
 * and the SSID.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseActivity;
import com.mm.android.olddevicemodule.entity.WlanInfo;
import com.mm.android.olddevicemodule.presenter.WlanEditPresenter;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.AccountCallback;
import com.mm.android.router.ProviderLocator;

public class DevWifiPwdActivity extends BaseActivity implements AccountCallback
{
	private ClearPasswordEditText passwordEdit;
	private TextView topTipView;
	private TextView ssidTitleView;
	private TextView ssidView;
	private TextView nextButton;
	private TextView rememberCheckBox;
	private DeviceCommonTitle titleBar;
	private WlanEditPresenter presenter;
	private WlanInfo wlanInfo;
	/**
	 * Built when the activity is created, so the account provider must already be usable; for user
	 * "u1" and SSID "net" the key is "u1_WIFI_ADD_net".
	 */
	public String passwordKeyPrefix = ProviderLocator.getAccountProvider().getUserName() + "_WIFI_ADD_";
	public String checkboxKeyPrefix = ProviderLocator.getAccountProvider().getUserName() + "_WIFI_CHECKBOX_ADD_";

	@Override
	protected void onCreate(Bundle paramBundle)
	{
		setContentView(R2.layout.activity_device_setting_wifi_pwd);
		super.onCreate(paramBundle);
		initViews();
		initData();
	}

	private void initViews()
	{
		this.titleBar = ((DeviceCommonTitle)findViewById(R2.id.device_settings_wifi_pwd_title));
		this.topTipView = ((TextView)findViewById(R2.id.top_tip_tv));
		this.ssidTitleView = ((TextView)findViewById(R2.id.ssid_title));
		this.ssidView = ((TextView)findViewById(R2.id.ssid));
		this.passwordEdit = ((ClearPasswordEditText)findViewById(R2.id.device_settings_wifi_pwd));
		this.rememberCheckBox = ((TextView)findViewById(R2.id.wifi_pwd_check));
		this.nextButton = ((TextView)findViewById(R2.id.next));
	}

	private void initData()
	{
		Bundle bundle = getIntent().getExtras();
		// Without extras the screen keeps its empty layout.
		if (bundle == null)
			return;
		Device device = (Device) bundle.getSerializable("device");
		this.wlanInfo = ((WlanInfo) bundle.getSerializable("wlanInfo"));
		if ((device == null) || (this.wlanInfo == null))
			return;
		this.presenter = new WlanEditPresenter(this, this, device, this.wlanInfo);
		this.titleBar.setLeftListener(this.presenter);
		this.topTipView.setText(getResources().getString(R2.string.add_device_input_wifi_password));
		Drawable drawable = getResources().getDrawable(R2.drawable.adddevice_icon_wifipassword);
		this.topTipView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		this.ssidTitleView.setText(getResources().getString(R2.string.add_device_wifi_ssid));
		this.ssidView.setText(this.wlanInfo.getWlanSSID());
		this.passwordEdit.setHint(getResources().getString(R2.string.add_device_input_wifi_password));
		// Must run before the cursor placement below, which depends on the restored text.
		fillSavedPassword();
		this.rememberCheckBox.setText(getResources().getString(R2.string.add_device_remember_password));
		this.rememberCheckBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The TextView acts as a check box through its selected state, which onSaveStart
				// reads.
				v.setSelected(!v.isSelected());
			}
		});
		// Puts the cursor after any restored password.
		if (this.passwordEdit.getText().toString().length() > 0)
			this.passwordEdit.setSelection(this.passwordEdit.getText().toString().length());
		this.nextButton.setOnClickListener(this.presenter);
	}

	private void fillSavedPassword()
	{
		String psw = loadSavedPassword();
		boolean bool = isRememberPassword();
		// Both branches set the remember flag the same way; a null or empty stored value just
		// leaves the field blank.
		if (!TextUtils.isEmpty(psw))
		{
			this.passwordEdit.setText(psw);
			this.rememberCheckBox.setSelected(bool);
		}
		else
		{
			this.passwordEdit.setText("");
			this.rememberCheckBox.setSelected(bool);
		}
	}

	public String loadSavedPassword()
	{
		return PreferenceHelper.getInstance(this).getString(passwordKeyPrefix + wlanInfo.getWlanSSID());
	}

	public boolean isRememberPassword()
	{
		return PreferenceHelper.getInstance(this).getBoolean(checkboxKeyPrefix + wlanInfo.getWlanSSID());
	}

	@Override
	public void onSaveStart()
	{
		final String ssid = wlanInfo.getWlanSSID();
		final String pwd = passwordEdit.getText().toString();
		// When unchecked, the stored password is cleared and the flag stored as false, so the next
		// visit shows an empty field.
		if (this.rememberCheckBox.isSelected())
		{
			PreferenceHelper.getInstance(this).putString(passwordKeyPrefix + ssid, pwd);
			PreferenceHelper.getInstance(this).putBoolean(checkboxKeyPrefix + ssid, true);
		}
		else
		{
			PreferenceHelper.getInstance(this).putString(passwordKeyPrefix + ssid, "");
			PreferenceHelper.getInstance(this).putBoolean(checkboxKeyPrefix + ssid, false);
		}
	}

	@Override
	public void goBack()
	{
		finish();
	}

	@Override
	public String getPassword()
	{
		return this.passwordEdit.getText().toString();
	}

	@Override
	public void onToast(String message)
	{
		showToast(message);
	}

	@Override
	public void showProgressDialog(String message)
	{
		showLoading(message, false);
	}

	@Override
	public void dismissProgressDialog()
	{
		hideProgress();
	}

	@Override
	public void onSaveSuccess(String password)
	{
		Intent intent = new Intent();
		intent.putExtra("ssidPassword", password);
		// DevWifiListActivity reads this extra when request 147 returns.
		setResult(RESULT_OK, intent);
		goBack();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The presenter is null when initData returned early, hence the check.
		if (this.presenter != null)
			this.presenter.release();
	}
}
