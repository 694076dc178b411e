/*
 * Lets the user type a device IMEI by hand instead of scanning it. Symbols are stripped from the
 * input as it is typed, and the Next button is enabled only while the text is 15 to 17 characters
 * long. On submit the IMEI is trimmed, uppercased and stored in the shared DeviceAddInfo. From
 * that info QR-style content is built for the scan report before moving to the next page. No
 * presenter is used; initPresenter is empty.
 */
package com.mm.android.deviceaddmodule.scan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.PageNavigationHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;

import org.greenrobot.eventbus.EventBus;

/**
 * 新设备添加方式
 * 使用手动输入IMEI
 */
public class ImeiInputFragment extends BaseDeviceAddFragment implements View.OnClickListener, ClearEditText.TextChangeListener {

  private TextView nextButton;
  private ClearEditText imeiEdit;

  public static ImeiInputFragment newInstance() {
    ImeiInputFragment fragment = new ImeiInputFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_imei_input, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.BLANK);
  }

  @Override
  protected void initView(View view) {
    imeiEdit = (ClearEditText) view.findViewById(R.id.et_user_input);
    imeiEdit.setTextChangeListener(this);
    nextButton = (TextView) view.findViewById(R.id.next_btn);
    nextButton.setOnClickListener(this);
    // Enabled later by afterTextChanged once the length is valid.
    nextButton.setEnabled(false);
  }

  @Override
  protected void initPresenter() {

  }

  @Override
  public void onPageShow() {
    refreshPage();
    // After 100 ms the page-show event is posted only if this page is still visible, so leaving
    // quickly sends nothing.
    nextButton.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!isPageHidden()) {
          EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.PAGE_SHOW_ACTION));
        }
      }
    }, 100);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (R.id.next_btn == id) {
      submit();
    }
  }

  /***************************************************     Private Methods     ***************************************************/
  private void submit() {
    // Trimmed and uppercased before validation, so " 123456789012345 " becomes 15 characters and
    // passes.
    String imei = imeiEdit.getText().toString().trim().toUpperCase();
    if (isImeiInvalid(imei)) {
      return;
    }
    DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
    // The IMEI must be stored first because buildQrContent reads it from the same DeviceAddInfo.
    deviceAddInfo.setImeiCode(imei);
    String sn = DeviceAddHelper.buildQrContent(deviceAddInfo, false);
    // Reports the stored device serial together with the built content, tagged as an "SN" entry.
    DeviceAddHelper.reportScanInfo(deviceAddInfo.getDeviceSn(), sn, deviceAddInfo.getRequestId(), "SN");
    gotoNextStep();
  }

  private boolean isImeiInvalid(String imei) {
    // Empty is invalid, 14 characters is too short, 15 to 17 is accepted and 18 is too long.
    return TextUtils.isEmpty(imei) || imei.length() < 15 || imei.length() > 17;
  }

  @Override
  public void afterTextChanged(EditText widget, Editable text) {
    // Called after each edit, including the rewrite done in onTextChanged, so the button follows
    // the filtered text.
    nextButton.setEnabled(!isImeiInvalid(imeiEdit.getText().toString()));
  }

  @Override
  public void onTextChanged(EditText widget, CharSequence cs, int start, int before, int count) {
    String ip = cs.toString();
    // setText fires this listener again, and the second pass finds nothing to strip, so it stops;
    // the cursor is then moved to the end.
    String filtered = SecureStringUtils.stripSymbols(ip);
    if (!filtered.equals(ip.toString())) {
      widget.setText(filtered);
      widget.setSelection(filtered.length());
    }
  }

  @Override
  public void beforeTextChanged(EditText widget, CharSequence cs, int start, int count, int after) {

  }

  /***************************************************     Navigation     ***************************************************/
  private void gotoNextStep() {
    PageNavigationHelper.gotoImeiNextPage(this);
  }
}
