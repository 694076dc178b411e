/*
 * Lets the user type a device serial and a security code instead of scanning. Next first checks
 * the network, then both fields are validated through the presenter. A 7-character code is
 * rejected, and the rest is parsed into a ScanResult whose serial and mode are queried. The
 * presenter then drives navigation through the View callbacks: bind page, error page, box tip,
 * next step, guide, security check, timeout, back and loading. Both edits share this fragment as
 * their text listener, and the widget argument tells them apart when text is rewritten.
 */
package com.mm.android.deviceaddmodule.scan;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.WifiConnectContract;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.PageNavigationHelper;
import com.mm.android.deviceaddmodule.presenter.PasswordCheckPresenter;
import com.mm.android.deviceaddmodule.scanresult.ScanResult;
import com.mm.android.deviceaddmodule.views2.AddBoxTipDialog;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.router.ProviderLocator;

import org.greenrobot.eventbus.EventBus;

/**
 * 新设备添加方式
 * 使用手动输入
 */
public class ManualInputFragment extends BaseDeviceAddFragment implements View.OnClickListener, WifiConnectContract.View, ClearEditText.TextChangeListener {

  private TextView nextButton;
  /**
   * Holds the serial entered by the user; it is validated with isSnInvalid and parsed as the
   * serial part.
   */
  private ClearEditText imeiEdit;
  private ClearEditText scCodeEdit;

  private TextView tipInfo2;
  private TextView tipInfo3;

  WifiConnectContract.Presenter presenter;

  public static ManualInputFragment newInstance() {
    ManualInputFragment fragment = new ManualInputFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_manual_input, container, false);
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
    nextButton.setEnabled(false);
    tipInfo2 = (TextView) view.findViewById(R.id.tip_info2);
    tipInfo3 = (TextView) view.findViewById(R.id.tip_info3);
    // For app type 1 the second tip is hidden and the third tip switches to its no-security-code
    // text.
    if (ProviderLocator.getAppProvider().getAppType() == 1) {
      tipInfo2.setVisibility(View.GONE);
      tipInfo3.setText(R.string.add_device_without_input_sccode_tip);
    }
    scCodeEdit = (ClearEditText) view.findViewById(R.id.et_input_sc);
    // Same listener as the serial field, so symbol filtering and the button rule cover both
    // inputs.
    scCodeEdit.setTextChangeListener(this);
  }

  @Override
  protected void initPresenter() {
    presenter = new PasswordCheckPresenter(this);
  }

  @Override
  public void onPageShow() {
    refreshPage();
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
      // Connectivity is checked before any validation; when offline only a toast is shown and
      // nothing is parsed or queried.
      if (NetworkUtils.isNetworkAvailable(getActivity())) {
        submit();
      } else {
        showToast(R.string.mobile_common_bec_common_timeout);
      }
    }
  }

  /***************************************************     Private Methods     ***************************************************/
  private void submit() {
    // The serial is trimmed and uppercased, but the security code below is only trimmed, so its
    // case is kept.
    final String imei = imeiEdit.getText().toString().trim().toUpperCase();
    String scCode = scCodeEdit.getText().toString().trim();
    if (presenter.isSnInvalid(imei)) {
      return;
    }
    if (presenter.isScCodeInvalid(scCode)) {
      return;
    }

    // A 7-character code has already passed isScCodeInvalid but is still refused here with a tip;
    // for example "abc1234" shows the toast and stops.
    if (scCode.length() == 7) {
      showToast(R.string.add_device_input_corrent_sc_tip);
      return;
    }

    final ScanResult result = presenter.parseScanResult(imei, scCode);
    // The query uses the serial and mode parsed from the input, not the raw text.
    presenter.queryDeviceInfo(result.getSn(), result.getMode());
  }

  @Override
  public void afterTextChanged(EditText widget, Editable text) {
    // Next is enabled only when both the serial and the code pass the presenter's checks.
    nextButton.setEnabled(!presenter.isSnInvalid(imeiEdit.getText().toString()) && !presenter.isScCodeInvalid(scCodeEdit.getText().toString()));
  }

  @Override
  public void onTextChanged(EditText widget, CharSequence cs, int start, int before, int count) {
    String ip = cs.toString();
    // setText re-enters this method on the same widget, and the second pass finds nothing to
    // strip; the cursor is then moved to the end.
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
  @Override
  public void gotoDeviceBindPage() {
    PageNavigationHelper.gotoDeviceBindPage(this);
  }

  @Override
  public void gotoErrorPage() {
    // Error code 1001, the same one ScanFragment uses.
    PageNavigationHelper.gotoErrorTipPage(this, 1001);
  }

  @Override
  public void onShowBoxTip() {
    // If the "show_add_box_tip" preference is false, the dialog is shown and the flow continues
    // when it is dismissed; otherwise it continues at once.
    if (!PreferenceHelper.getInstance(getActivity()).getBoolean("show_add_box_tip")) {
      AddBoxTipDialog dialog = new AddBoxTipDialog();
      dialog.setDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          gotoNextStep();
        }
      });
      // The dialog's class name is used as its fragment tag.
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
}
