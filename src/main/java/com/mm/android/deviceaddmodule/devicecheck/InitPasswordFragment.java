/*
 * Collects a new password for a device found on the local network and hands it to a presenter that
 * initializes that device. newInstance stores the device info as a serializable argument, and
 * initPresenter reads it back and gives it to the presenter before start(). A TextWatcher strips
 * unsupported characters as the user types and enables the submit button once at least 8
 * characters remain. On click the presenter validates the password, issues initDevice and the time
 * since the view was created is reported. The presenter then reads getPassword and picks one of
 * the three navigation callbacks.
 */
package com.mm.android.deviceaddmodule.devicecheck;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.ApContract;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.PageNavigationHelper;
import com.mm.android.deviceaddmodule.presenter.InitPasswordPresenter;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.router.ProviderLocator;

public class InitPasswordFragment extends BaseDeviceAddFragment implements View.OnClickListener, ApContract.View {

  private ClearPasswordEditText passwordEdit;
  private TextView submitButton;
  ApContract.Presenter presenter;
  long startTime;

  /**
   * Key under which newInstance stores the device info and initPresenter reads it back, so both
   * must use this same key.
   */
  static String DEVICE_PARAM_KEY = "device_param";

  public static InitPasswordFragment newInstance(DEVICE_NET_INFO_EX info) {
    InitPasswordFragment fragment = new InitPasswordFragment();
    Bundle args = new Bundle();
    args.putSerializable(DEVICE_PARAM_KEY, info);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_init, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
    // Start of the interval that onClick reports once a valid password is submitted.
    startTime=System.currentTimeMillis();
  }

  @Override
  protected void initView(View view) {
    setBackVisible(false);
    passwordEdit = (ClearPasswordEditText) view.findViewById(R.id.et_pwd_new);
    // The edit's toggle is turned off only when the app provider reports app type 1.
    passwordEdit.setToggleEnabled(ProviderLocator.getAppProvider().getAppType() != 1);
    submitButton = (TextView) view.findViewById(R.id.tv_init);
    // Stays disabled until the watcher sees at least 8 accepted characters.
    submitButton.setEnabled(false);
    submitButton.setOnClickListener(this);
    // The watcher is attached last because it dereferences submitButton, which must already be
    // assigned.
    passwordEdit.addTextChangedListener(passwordWatcher);
  }

  @Override
  protected void initPresenter() {
    presenter = new InitPasswordPresenter(this);
    // Without arguments the presenter is started with no device info set.
    if (getArguments() != null) {
      DEVICE_NET_INFO_EX deviceInfo = (DEVICE_NET_INFO_EX) getArguments().getSerializable(DEVICE_PARAM_KEY);
      presenter.setDeviceInfo(deviceInfo);
      presenter.initDeviceInfo();
    }
    presenter.start();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    presenter.recycle();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_init) {
      ProviderLocator.getStatisticsProvider().onEvent("J12_device_initializing_submit", "J12_device_initializing_submit");
      // If validation fails, neither initDevice nor the time report happens, so the reported
      // interval always ends at a submitted password.
      if (presenter.isPasswordValid()) {
        presenter.initDevice();
        EventReporter.reportTime(EventBean.EventType.ad_dicheck_set_time.type, EventBean.EventType.ad_dicheck_set_time.object, EventBean.EventType.ad_dicheck_set_time.name, startTime, System.currentTimeMillis());
      }
    }
  }

  @Override
  public int getTitleResId() {
    return R.raw.voiceprompt_lc_device_psw;
  }

  @Override
  public String getPassword() {
    // Read by the presenter; the text has already been through the watcher's filter.
    return passwordEdit.getText().toString();
  }

  @Override
  public void gotoNextStep() {
    PageNavigationHelper.gotoInitNextPage(this);
  }

  @Override
  public void gotoSetTime() {
    PageNavigationHelper.gotoNextStepPage(this);
  }

  @Override
  public void gotoFailPage() {
    // Opens the error tip page with code 5002; SecurityCheckFragment uses 5001 for its search
    // failure.
    PageNavigationHelper.gotoErrorTipPage(this, 5002);
  }

  /**********************************************************    Private Methods   **********************************************************/

  /**
   * Simple TextWatcher to limit password input
   */
  private final TextWatcher passwordWatcher = new TextWatcher() {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Both the rewrite check and the button rule use the filtered text, so 7 accepted characters
      // keep the button disabled and 8 enable it, whatever was stripped.
      String value = s.toString();
      String filtered = SecureStringUtils.stripUnsupportedChars(value);
      //  update edit text value if need.
      if (!filtered.equals(s.toString())) {
        // setText fires onTextChanged again, and on that pass the text already equals its filtered
        // form, so the rewrite stops after one round.
        passwordEdit.setText(filtered);
        // Puts the cursor at the end, because replacing the text would otherwise move it.
        passwordEdit.setSelection(filtered.length());
      }
      // update submit button status
      submitButton.setEnabled(filtered.length() >= 8);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };

}
