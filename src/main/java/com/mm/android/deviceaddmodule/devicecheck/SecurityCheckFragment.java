/*
 * Shows a countdown and an animated scan line while the presenter searches the network for a
 * device. The search starts in initPresenter, and the presenter answers through one of two
 * callbacks. onDeviceInfoReceived opens the device init page with the found device.
 * onFindDeviceFail reports failure code 203, stops the search and opens the error page. When the
 * view is destroyed, the search and the countdown are stopped and the time since initView is
 * reported.
 */
package com.mm.android.deviceaddmodule.devicecheck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.NetInfoContract;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.PageNavigationHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.presenter.SecurityCheckPresenter;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.widget.CircleCountDownView;

public class SecurityCheckFragment extends BaseDeviceAddFragment implements NetInfoContract.View, CircleCountDownView.CountDownListener {

  /**
   * Countdown shown during the search; this fragment listens to it but does nothing when it starts
   * or ends.
   */
  CircleCountDownView countDownView;
  ImageView scanLine;
  TranslateAnimation scanAnimation;
  NetInfoContract.Presenter presenter;

  long startTime;
  public static SecurityCheckFragment newInstance() {
    SecurityCheckFragment fragment = new SecurityCheckFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_security_check, container, false);
  }

  @Override
  protected void initView(View view) {
    scanLine = (ImageView) view.findViewById(R.id.scan_line);
    countDownView = (CircleCountDownView) view.findViewById(R.id.countdown_view);
    countDownView.setCountDownListener(this);
    // The countdown starts as soon as the view is bound; its finish callback is empty, so only the
    // presenter's callbacks navigate away.
    countDownView.startCountDown();

    // 准备动画
    scanAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f
        , Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 0.7f);
    // X stays fixed while Y moves from 20% to 70% of the parent's height over 1500 ms, then
    // reverses, so a full down-and-up sweep takes 3 s at constant speed, repeated forever.
    scanAnimation.setDuration(1500);
    scanAnimation.setRepeatCount(Animation.INFINITE);
    scanAnimation.setRepeatMode(Animation.REVERSE);
    scanAnimation.setInterpolator(new LinearInterpolator());
    scanLine.setAnimation(scanAnimation);

    // Start of the interval that onDestroyView reports.
    startTime=System.currentTimeMillis();
  }

  @Override
  protected void initPresenter() {
    presenter = new SecurityCheckPresenter(this);
    presenter.startSearch();
    DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    presenter.stopSearch();
    countDownView.stopCountDown();
    // The time is reported on every teardown, whether the device was found, the search failed or
    // the user left.
    EventReporter.reportTime(EventBean.EventType.ad_dicheck_time.type, EventBean.EventType.ad_dicheck_time.object, EventBean.EventType.ad_dicheck_time.name, startTime, System.currentTimeMillis());
  }

  @Override
  public void onFindDeviceFail() {
    // The request id comes from the shared DeviceAddManager state for this add session.
    DeviceAddHelper.reportResult(false, 203, "FindDevFail", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
    // The search is stopped before navigating to the error page.
    presenter.stopSearch();
    showFailPage();
  }

  @Override
  public void onDeviceInfoReceived(DEVICE_NET_INFO_EX deviceInfo) {
    // Passes the found device on, where InitPasswordFragment.newInstance would receive it as its
    // argument.
    PageNavigationHelper.gotoDeviceInitPage(this, deviceInfo);
    EventReporter.report(EventBean.EventType.ad_dicheck_set.type, EventBean.EventType.ad_dicheck_set.object, EventBean.EventType.ad_dicheck_set.name);
  }

  @Override
  public void onCountDownStart() {
  }

  @Override
  public void onCountDownFinish() {

  }

  public void showFailPage() {
    PageNavigationHelper.gotoErrorTipPage(this, 5001);
    EventReporter.report(EventBean.EventType.ad_dicheck_fail.type, EventBean.EventType.ad_dicheck_fail.object, EventBean.EventType.ad_dicheck_fail.name);
  }

  @Override
  public void gotoHelp() {
    PageNavigationHelper.gotoGuidePage(this);
  }

  @Override
  public void setLoading(boolean loading) {
    PageNavigationHelper.showLoadingDialog(this, loading);
  }

  @Override
  public void gotoBack() {
    // The presenter's back request is answered by opening the next-step page.
    PageNavigationHelper.gotoNextStepPage(this);
  }
}
