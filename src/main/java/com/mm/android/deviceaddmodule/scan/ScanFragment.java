/*
 * Scans a QR code with the camera, has the presenter parse it, reports the scan and asks the
 * presenter to query the device. The presenter then navigates through the View callbacks. The
 * flash state lives in flashOn: onPause turns the torch off without clearing the flag, and
 * onResume turns it back on. Empty decodes, manual results and scan errors restart scanning. The
 * Next button opens manual input.
 */
package com.mm.android.deviceaddmodule.scan;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.WifiConnectContract;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.PageNavigationHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.presenter.BasePresenter;
import com.mm.android.deviceaddmodule.scanresult.ScanResult;
import com.mm.android.deviceaddmodule.views2.AddBoxTipDialog;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

/**
 * 新设备添加方式
 * 使用扫码添加
 */
public class ScanFragment extends BaseDeviceAddFragment implements View.OnClickListener, WifiConnectContract.View, BaseScannerView.DecodeResultListener {

  TextView nextButton;
  TextView flashButton;
  DHScannerView scannerView;

  /**
   * The user's choice, kept across pause and resume even though the torch itself is switched off
   * while paused.
   */
  boolean flashOn = false;

  public void toggleFlash() {
    flashOn = !flashOn;
    scannerView.setFlashOn(flashOn);
    // The icon and label follow the new state; for example going from off to on shows the
    // highlighted icon and the "on" text.
    Drawable drawable = getResources().getDrawable(flashOn ? R.drawable.adddevice_icon_falshlight_h : R.drawable.adddevice_icon_falshlight_n);
    // setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
    // size first.
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    flashButton.setCompoundDrawables(null, drawable, null, null);
    flashButton.setText(flashOn ? R.string.add_device_falshlight_on : R.string.add_device_falshlight_off);
  }

  WifiConnectContract.Presenter presenter;

  public static ScanFragment newInstance() {
    ScanFragment fragment = new ScanFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_scan, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  protected void initPresenter() {
    // Started immediately, unlike ManualInputFragment's presenter.
    presenter = new BasePresenter(this);
    presenter.start();
  }

  @Override
  protected void initView(View view) {
    scannerView = (DHScannerView) view.findViewById(R.id.dh_scanview);
    scannerView.setHandleDecodeResuleListener(this);
    // next button
    nextButton = (TextView) view.findViewById(R.id.next_btn);
    nextButton.setOnClickListener(this);
    // flash button
    flashButton = (TextView) view.findViewById(R.id.tv_flash);
    flashButton.setOnClickListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    scannerView.startScan();
    // Restores the torch if the user had it on before the pause.
    if (flashOn) {
      scannerView.setFlashOn(true);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    scannerView.stopScan();
    // The torch goes off while paused, but flashOn is left unchanged so onResume can restore it.
    scannerView.setFlashOn(false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter is released with the fragment, while the scanner view is released earlier, in
    // onDestroyView.
    presenter.release();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    scannerView.release();
  }

  @Override
  public void onDecodeResult(String result, byte[] rawResult, int quality, int time) {
    // Results that arrive after the view is no longer active are dropped.
    if (!isViewActive()) {
      return;
    }

    // An empty result restarts scanning instead of going on to parsing.
    if (TextUtils.isEmpty(result)) {
      scannerView.startScan();
      return;
    }

    LogUtils.debug("28140", "result : " + result);

    // Scanned results carry no separate security code, so the second argument is left empty.
    final ScanResult scResult = presenter.parseScanResult(result, "");
    DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
    // The serial is trimmed for both the report and the query, while the raw decoded text is
    // reported as is.
    DeviceAddHelper.reportScanInfo(scResult.getSn().trim(), result, deviceAddInfo.getRequestId(), "QRCode");
    presenter.queryDeviceInfo(scResult.getSn().trim(), scResult.getMode());
  }

  @Override
  public void onManualResult(String result) {
    // Shows the manual result as a toast, then scans again.
    showToastText(result);
    scannerView.startScan();
  }

  @Override
  public void onScanError(int errorResId) {
    showToast(errorResId);
    scannerView.startScan();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (R.id.next_btn == id) {
      PageNavigationHelper.gotoManualInputPage(this);
    } else if (R.id.tv_flash == id) {
      toggleFlash();
    }
  }

  /***************************************************     Navigation     ***************************************************/
  @Override
  public void gotoDeviceBindPage() {
    PageNavigationHelper.gotoDeviceBindPage(this);
  }

  @Override
  public void gotoErrorPage() {
    PageNavigationHelper.gotoErrorTipPage(this, 1001);
  }

  @Override
  public void onShowBoxTip() {
    // Same box-tip rule as the manual input page: the dialog appears while the "show_add_box_tip"
    // preference is false, and the flow continues when it is dismissed.
    if (!PreferenceHelper.getInstance(getActivity()).getBoolean("show_add_box_tip")) {
      AddBoxTipDialog dialog = new AddBoxTipDialog();
      dialog.setDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          gotoNextStep();
        }
      });
      dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
    } else {
      gotoNextStep();
    }
  }

  @Override
  public void gotoNextStep() {
    PageNavigationHelper.gotoNextStepPage(this);
  }

  @Override
  public void gotoScan() {
    PageNavigationHelper.gotoGuidePage(this);
  }

  @Override
  public void gotoSecurityCheck() {
    PageNavigationHelper.gotoSecurityCheckPage(this);
  }

  @Override
  public void gotoTimeout() {
    PageNavigationHelper.gotoTimeoutPage(this);
  }

  @Override
  public void gotoBack() {
    PageNavigationHelper.goBack(this);
  }

  @Override
  public void setLoading(boolean loading) {
    PageNavigationHelper.showLoadingDialog(this, loading);
  }

  /**
   * Camera errors are ignored here.
   */
  @Override
  public void onCameraError() {

  }
}
