/*
 * Shows the waiting page while the phone sends Wi-Fi settings to the device. It is the view of a
 * WifiConfigPresenter, which it creates and starts in initData together with a circular countdown;
 * an animated image runs from initViews. The presenter drives the page through the view callbacks:
 * it sets the tip text and password error link, stops the countdown, and asks for moves to the
 * device-found, connect-wait, success or Wi-Fi settings pages. Lifecycle events go on to the
 * presenter as pause, resume, and on view teardown release then stop, after which the time since
 * initData is reported. Tapping the password error link asks the presenter to submit.
 */
package com.mm.android.deviceaddmodule.netconfig;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.ConnectWaitContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.presenter.WifiConfigPresenter;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.widget.CircleCountDownView;
import com.mm.android.router.ProviderLocator;

public class SmartConfigFragment extends BaseDeviceAddFragment implements View.OnClickListener, ConnectWaitContract.DeviceAddView, CircleCountDownView.CountDownListener {
    /**
     * Created in initData. onPause, onResume and onDestroyView call it directly, so they rely on
     * initData having run.
     */
    ConnectWaitContract.DeviceAddPresenter presenter;
    TextView wifiPwdErrorTip;
    TextView tipText;
    CircleCountDownView countDownView;
    ImageView animationView;
    /**
     * Taken from the animation view's drawable. The layout must give that view an Animatable
     * drawable, or the cast in initViews fails.
     */
    Animatable animatable;

    /**
     * Set in initData once the presenter and countdown have started; onDestroyView reports it with
     * the teardown time as the connect duration.
     */
    long startTime;

    public static SmartConfigFragment newInstance() {
        SmartConfigFragment fragment = new SmartConfigFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(DeviceAddResources.Layout.fragment_smart_config, container, false);
    }

    @Override
    protected void initViews(View view) {
        wifiPwdErrorTip = (TextView) view.findViewById(DeviceAddResources.Id.tip_wifi_pwd_error);
        tipText = (TextView) view.findViewById(DeviceAddResources.Id.tip2_txt);
        countDownView = (CircleCountDownView) view.findViewById(DeviceAddResources.Id.countdown_view);
        countDownView.setCountDownListener(this);
        animationView = (ImageView) view.findViewById(DeviceAddResources.Id.wifi_animation_view);
        animatable = (Animatable) animationView.getDrawable();
        animatable.start();
        // In this class only the password error tip is given this listener, so clicks reaching
        // onClick come from it.
        wifiPwdErrorTip.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter = new WifiConfigPresenter(this);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
        // The presenter is started before the countdown, and the clock is read after both, so
        // startTime marks when both are running.
        presenter.start();
        countDownView.startCountDown();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug("AudioConfig", "onPause");
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("AudioConfig", "onResume");
        presenter.resume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the animation only if it is running, then releases and stops the presenter in that
        // order before reporting the start and end times.
        if (animatable.isRunning()) {
            animatable.stop();
        }
        LogUtils.debug("AudioConfig", "onDestroyView");
        presenter.release();
        presenter.stop();
        EventReporter.report(EventBean.EventType.ad_connect_router_time.type,
                EventBean.EventType.ad_connect_router_time.object,
                EventBean.EventType.ad_connect_router_time.name,
                startTime,
                System.currentTimeMillis());
    }

    @Override
    public void onDeviceFound(DEVICE_NET_INFO_EX device_net_info_ex) {
        DeviceAddNavigator.navigateToDeviceFound(this);
    }

    @Override
    public void onRetryConnect() {
        DeviceAddNavigator.navigateToConnectWait(this);
    }

    @Override
    public void openWifiSettings() {
        // Leaves for Wi-Fi settings under request code 3001, and the result returns under that
        // code.
        DeviceAddNavigator.navigateForResult(this, 3001);
    }

    @Override
    public void onPopWifiPwd() {
        // With flags 0, this pops the entries above the "wifi_pwd_fragment" back stack entry but
        // keeps that entry, returning the user to it. If no such entry exists, nothing is popped.
        getActivity().getSupportFragmentManager().popBackStackImmediate("wifi_pwd_fragment", 0);
    }

    @Override
    public void stopCountDown() {
        countDownView.stopCountDown();
    }

    @Override
    public void updateTipText(boolean isSoundWave, boolean isJIJIWave) {
        // Sound wave and jiji modes ask for more volume. App type 1 gets a generic hint; other
        // apps name the sound, and jiji wins over bugu when both flags are set.
        if (isSoundWave || isJIJIWave) {
            if (ProviderLocator.getAppProvider().getAppType() == 1) {
                tipText.setText(DeviceAddResources.String.add_device_adjust_phone_volume_to_hear_volume);
            } else {
                tipText.setText(isJIJIWave ? DeviceAddResources.String.add_device_adjust_phone_volume_to_hear_jiji : DeviceAddResources.String.add_device_adjust_phone_volume_to_hear_bugu);
            }
        } else {
            tipText.setText(DeviceAddResources.String.add_device_keep_phone_close_to_device);
        }
    }

    @Override
    public void setWifiErrorVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so the hidden tip takes no layout space.
        wifiPwdErrorTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConnectTimeout() {
        // Reports code 202 with the current request id and notifies it before sending the user to
        // Wi-Fi settings.
        DeviceAddHelper.reportResult(true, 202, "ConnectCloudTimeOut", DeviceAddManager.getInstance().getDeviceInfo().getRequestId());
        DeviceAddHelper.notifyConnectTimeout(getActivity());
        openWifiSettings();
    }

    @Override
    public void onFinish() {
        // Finishes the whole activity, not just this page; this is skipped once the fragment is
        // detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onCountDownStart() {
    }

    /**
     * This page does nothing itself when the countdown runs out.
     */
    @Override
    public void onCountDownFinish() {

    }

    @Override
    public void onNavigateSuccess() {
        DeviceAddNavigator.navigateToSuccess(this);
    }

    @Override
    public void onClick(View v) {
        // Guards against a click that arrives before initData has created the presenter.
        if (presenter != null) {
            presenter.submit();
        }
    }
}
