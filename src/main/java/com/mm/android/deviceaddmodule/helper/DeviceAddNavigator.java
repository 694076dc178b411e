package com.mm.android.deviceaddmodule.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.devicecheck.InitPasswordFragment;
import com.mm.android.deviceaddmodule.devicecheck.SecurityCheckFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.fragment.AccessoryPairFragment;
import com.mm.android.deviceaddmodule.fragment.ApBatteryFragment;
import com.mm.android.deviceaddmodule.fragment.BindSuccessFragment;
import com.mm.android.deviceaddmodule.fragment.DeviceBindFragment;
import com.mm.android.deviceaddmodule.fragment.GatewayListFragment;
import com.mm.android.deviceaddmodule.fragment.PairFragment;
import com.mm.android.deviceaddmodule.fragment.hub.HubDeviceFragment;
import com.mm.android.deviceaddmodule.fragment.hub.HubPairFragment;
import com.mm.android.deviceaddmodule.fragment.hub.HubResultFragment;
import com.mm.android.deviceaddmodule.fragment2.CloudConnectFragment;
import com.mm.android.deviceaddmodule.guide.ApGuideFragment;
import com.mm.android.deviceaddmodule.guide.LanGuideFragment;
import com.mm.android.deviceaddmodule.guide.SoundWaveGuideFragment;
import com.mm.android.deviceaddmodule.guide.base.GuideBaseFragment;
import com.mm.android.deviceaddmodule.i.DevIntroFragment;
import com.mm.android.deviceaddmodule.j.LoginFragment;
import com.mm.android.deviceaddmodule.j.SecCodeFragment;
import com.mm.android.deviceaddmodule.k.ErrorTipFragment;
import com.mm.android.deviceaddmodule.k.NotSupport5gTipFragment;
import com.mm.android.deviceaddmodule.k.UserBindTipFragment;
import com.mm.android.deviceaddmodule.k.WifiPwdTipFragment;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.nbtip.NbTipFragment;
import com.mm.android.deviceaddmodule.netconfig.ConfigIntroFragment;
import com.mm.android.deviceaddmodule.netconfig.NearDeviceFragment;
import com.mm.android.deviceaddmodule.netconfig.PlugCableFragment;
import com.mm.android.deviceaddmodule.netconfig.PowerPlugFragment;
import com.mm.android.deviceaddmodule.netconfig.SameNetworkFragment;
import com.mm.android.deviceaddmodule.netconfig.SmartConfigFragment;
import com.mm.android.deviceaddmodule.netconfig.WifiPwdFragment;
import com.mm.android.deviceaddmodule.scan.ImeiInputFragment;
import com.mm.android.deviceaddmodule.scan.ScanFragment;
import com.mm.android.deviceaddmodule.tip.TipFragment;
import com.mm.android.deviceaddmodule.typechoose.ConnectTypeChooseFragment;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.router.ProviderLocator;

import org.greenrobot.eventbus.EventBus;

/**
 * Moves between the pages of the add flow in DeviceAddActivity's R.id.content. The first page of a
 * flow replaces the content; every later page goes on the back stack, so back returns to the page
 * before. Error codes open ErrorTipFragment with that code.
 */
public class DeviceAddNavigator {
    /**
     * Back stack name of the Wi-Fi network and password page, to which the setup page returns when
     * the Wi-Fi password was wrong.
     */
    public static final String WIFI_PWD_FRAGMENT = "wifi_pwd_fragment";

    private static void showRoot(FragmentActivity activity, Fragment page) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, page)
                .commitAllowingStateLoss();
    }

    private static void show(Fragment from, Fragment page) {
        show(from, page, page.getClass().getSimpleName());
    }

    private static void show(Fragment from, Fragment page, String name) {
        if (from == null || from.getActivity() == null || from.getActivity().isFinishing()) {
            return;
        }
        FragmentTransaction transaction = from.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, page);
        transaction.addToBackStack(name);
        transaction.commitAllowingStateLoss();
    }

    /*************************************  pages the activity opens  *************************************/

    public static void gotoScanPage(FragmentActivity activity) {
        showRoot(activity, ScanFragment.newInstance());
    }

    /**
     * Hub pairing: the hub (or its channel) and its serial come from the caller.
     */
    public static void gotoCallHeadPage(FragmentActivity activity, String callHeadSn, String callHeadCode) {
        showRoot(activity, HubDeviceFragment.newInstance(callHeadSn, callHeadCode));
    }

    /**
     * The device is added again to give it a new network; the page loads it without showing
     * anything.
     */
    public static void gotoResultPage(FragmentActivity activity, String deviceSn, String modelName, String imei) {
        showRoot(activity, TipFragment.newInstance(deviceSn, modelName, imei));
    }

    public static void gotoErrorTipPage(FragmentActivity activity, String errorCode) {
        int code;
        try {
            code = Integer.parseInt(errorCode);
        } catch (NumberFormatException e) {
            code = 1001;
        }
        Fragment current = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        if (current == null) {
            showRoot(activity, ErrorTipFragment.newInstance(code));
        } else {
            show(current, ErrorTipFragment.newInstance(code));
        }
    }

    /**
     * isComplete: the device is in the account already and nothing is left to do; else it was just
     * bound and is set up next.
     */
    public static void gotoDeviceBindPage(Fragment fragment, boolean isComplete) {
        if (isComplete) {
            show(fragment, DeviceBindFragment.newInstance());
        } else {
            gotoSuccessPage(fragment);
        }
    }

    public static void gotoCloudConnectPage(Fragment fragment) {
        show(fragment, CloudConnectFragment.newInstance());
    }

    /**
     * NB-IoT devices need no network setup, only their IMEI; other devices let the user choose it.
     */
    public static void gotoNetConfigPage(Fragment fragment, boolean isConfigIot) {
        if (!isConfigIot) {
            show(fragment, ConnectTypeChooseFragment.newInstance());
        } else if (TextUtils.isEmpty(DeviceAddManager.getInstance().getDeviceAddInfo().getImeiCode())) {
            show(fragment, ImeiInputFragment.newInstance());
        } else {
            show(fragment, NbTipFragment.newInstance());
        }
    }

    public static void gotoDeviceLoginPage(Fragment fragment) {
        show(fragment, LoginFragment.newInstance());
    }

    public static void gotoSecCodePage(Fragment fragment) {
        show(fragment, SecCodeFragment.newInstance());
    }

    public static void gotoDeviceInitPage(Fragment fragment, DEVICE_NET_INFO_EX deviceInfo) {
        show(fragment, InitPasswordFragment.newInstance(deviceInfo));
    }

    public static void gotoWiredConfigPage(Fragment fragment) {
        show(fragment, PlugCableFragment.newInstance());
    }

    public static void gotoWifiConfigPage(Fragment fragment) {
        show(fragment, ConfigIntroFragment.newInstance());
    }

    /**
     * softAp: the phone is on the device's hotspot, logged in to it.
     */
    public static void gotoWifiPwdPage(Fragment fragment, boolean softAp) {
        show(fragment, WifiPwdFragment.newInstance(softAp), WIFI_PWD_FRAGMENT);
    }

    public static void gotoSoftApConfigPage(Fragment fragment) {
        show(fragment, ApGuideFragment.newInstance());
    }

    /*************************************  network setup  *************************************/

    /**
     * After the power is on: the setup page of the device's network mode.
     */
    public static void navigateTo(Fragment fragment, boolean useLocalCheck) {
        show(fragment, PowerPlugFragment.newInstance(useLocalCheck));
    }

    /**
     * The device was found on the LAN (deviceInfo) or not (null).
     */
    public static void navigateTo(Fragment fragment, DEVICE_NET_INFO_EX deviceInfo) {
        if (deviceInfo == null) {
            show(fragment, SameNetworkFragment.newInstance());
        } else {
            gotoDeviceInitPage(fragment, deviceInfo);
        }
    }

    /**
     * The model is unknown: the user picks how the device connects.
     */
    public static void navigateTo(Fragment fragment) {
        show(fragment, ConnectTypeChooseFragment.newInstance());
    }

    public static void navigateToPowerOn(Fragment fragment) {
        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        String configMode = info.getConfigMode() == null ? "" : info.getConfigMode();
        if (configMode.contains(DeviceAddInfo.ConfigMode.SoftAP.name())) {
            gotoSoftApConfigPage(fragment);
        } else if (DeviceAddInfo.ConfigMode.LAN.name().equals(configMode)) {
            gotoWiredConfigPage(fragment);
        } else {
            gotoWifiConfigPage(fragment);
        }
    }

    public static void navigateToPowerHelp(Fragment fragment) {
        navigateForResult(fragment, 7001);
    }

    /**
     * The cable is plugged but the device is not set up on the LAN: check its power again.
     */
    public static void navigateToRetry(Fragment fragment) {
        show(fragment, PowerPlugFragment.newInstance(false));
    }

    /**
     * A device set up on the LAN: find it there and initialise it.
     */
    public static void navigateToConnectWait(Fragment fragment) {
        show(fragment, SecurityCheckFragment.newInstance());
    }

    /**
     * The device is on the network: connect it to the cloud and bind it.
     */
    public static void navigateToDeviceFound(Fragment fragment) {
        gotoCloudConnectPage(fragment);
    }

    /**
     * The device is online already: bind it at once.
     */
    public static void navigateToSuccess(Fragment fragment) {
        show(fragment, CloudConnectFragment.newInstance(true));
    }

    public static void navigateNext(Fragment fragment) {
        if (fragment instanceof ConfigIntroFragment) {
            gotoWifiPwdPage(fragment, false);
        } else if (fragment instanceof WifiPwdFragment) {
            show(fragment, NearDeviceFragment.newInstance());
        } else if (fragment instanceof NbTipFragment) {
            gotoCloudConnectPage(fragment);
        } else {
            EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.CONFIG_PAGE_NAVIGATION_ACTION));
        }
    }

    public static void navigateAfterCountDown(Fragment fragment) {
        show(fragment, SmartConfigFragment.newInstance());
    }

    /**
     * The next guide step of the hotspot setup, or the phone's Wi-Fi settings after the last one.
     */
    public static void toNextStep(GuideBaseFragment fragment) {
        if (fragment.isLastStep()) {
            fragment.openWifiSettings();
        } else {
            fragment.nextStep();
        }
    }

    public static void toApGuideNext(Fragment fragment) {
        show(fragment, LanGuideFragment.newInstance());
    }

    public static void toGuideNext(GuideBaseFragment fragment) {
        if (fragment instanceof LanGuideFragment) {
            show(fragment, SoundWaveGuideFragment.newInstance());
        } else {
            fragment.openWifiSettings();
        }
    }

    /*************************************  accessories and hubs  *************************************/

    public static void gotoGatewayPage(Fragment fragment, boolean selectGateway) {
        show(fragment, GatewayListFragment.newInstance(selectGateway));
    }

    public static void goNextFromGatewayList(Fragment fragment) {
        show(fragment, ApBatteryFragment.newInstance());
    }

    public static void goNextFromApBattery(Fragment fragment) {
        show(fragment, AccessoryPairFragment.newInstance());
    }

    public static void goNextFromAccessoryPair(Fragment fragment) {
        show(fragment, PairFragment.newInstance());
    }

    public static void goToApBindSuccessPage(Fragment fragment, AddApResult apResult) {
        show(fragment, BindSuccessFragment.newInstance(apResult));
    }

    public static void goNextFromHubDevice(Fragment fragment) {
        show(fragment, HubPairFragment.newInstance());
    }

    public static void goNextFromHubPair(Fragment fragment) {
        show(fragment, HubResultFragment.newInstance());
    }

    /*************************************  results, tips and errors  *************************************/

    public static void gotoSuccessPage(Fragment fragment) {
        show(fragment, com.mm.android.deviceaddmodule.views.BindSuccessFragment.newInstance());
    }

    public static void navigateToDevIntroduction(Fragment fragment) {
        show(fragment, DevIntroFragment.newInstance());
    }

    public static void navigateToWifiPwdTip(Fragment fragment) {
        show(fragment, WifiPwdTipFragment.newInstance());
    }

    public static void navigateToNotSupport5gTip(Fragment fragment) {
        show(fragment, NotSupport5gTipFragment.newInstance());
    }

    public static void navigateToUserBindTip(Fragment fragment) {
        show(fragment, UserBindTipFragment.newInstance());
    }

    /**
     * The device is bound to another account.
     */
    public static void navigateToErrorTip(Fragment fragment) {
        navigateForResult(fragment, 1001);
    }

    public static void navigateForResult(Fragment fragment, int errorCode) {
        show(fragment, ErrorTipFragment.newInstance(errorCode));
    }

    public static void gotoHelpPage(Fragment fragment) {
        if (fragment.getActivity() != null) {
            ProviderLocator.getDeviceAddCustomProvider().openHelp(fragment.getActivity());
        }
    }

    public static void goBack(Fragment fragment) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
