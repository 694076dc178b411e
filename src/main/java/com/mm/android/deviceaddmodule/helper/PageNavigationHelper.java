package com.mm.android.deviceaddmodule.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.devicecheck.SecurityCheckFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.nbtip.NbTipFragment;
import com.mm.android.deviceaddmodule.scan.ManualInputFragment;
import com.mm.android.deviceaddmodule.typechoose.DeviceTypeChooseFragment;
import com.mm.android.deviceaddmodule.views.FreeCloudStorageFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Page changes of the identify, check and set-up steps. gotoNextStepPage hands over to the
 * activity, which picks the page for the device from its add info.
 */
public class PageNavigationHelper {
    /**
     * Back stack name of the model page; switching the network setup returns to it.
     */
    public static final String SHOW_MODEL_FRAGMENT = "show_model_fragment";

    private static void show(Fragment from, Fragment page, String name) {
        if (from == null || from.getActivity() == null || from.getActivity().isFinishing()) {
            return;
        }
        from.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, page)
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }

    /**
     * Back to the page before; the first page of the flow is set up again instead.
     */
    public static void goBack(Fragment fragment) {
        if (fragment.getActivity() == null) {
            return;
        }
        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            manager.beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
        }
    }

    public static void gotoNextStepPage(Fragment fragment) {
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.CONFIG_PAGE_NAVIGATION_ACTION));
    }

    /**
     * The device is in this account already.
     */
    public static void gotoDeviceBindPage(Fragment fragment) {
        DeviceAddNavigator.gotoDeviceBindPage(fragment, true);
    }

    public static void gotoDeviceInitPage(Fragment fragment, DEVICE_NET_INFO_EX deviceInfo) {
        DeviceAddNavigator.gotoDeviceInitPage(fragment, deviceInfo);
    }

    /**
     * The device is initialised on the LAN: connect it to the cloud.
     */
    public static void gotoInitNextPage(Fragment fragment) {
        DeviceAddNavigator.gotoCloudConnectPage(fragment);
    }

    public static void gotoErrorTipPage(Fragment fragment, int errorCode) {
        DeviceAddNavigator.navigateForResult(fragment, errorCode);
    }

    /**
     * The network did not answer in time.
     */
    public static void gotoTimeoutPage(Fragment fragment) {
        DeviceAddNavigator.navigateForResult(fragment, 1002);
    }

    /**
     * The model of the device is not known: the user picks it.
     */
    public static void gotoGuidePage(Fragment fragment) {
        show(fragment, DeviceTypeChooseFragment.newInstance(), SHOW_MODEL_FRAGMENT);
    }

    public static void gotoManualInputPage(Fragment fragment) {
        show(fragment, ManualInputFragment.newInstance(), ManualInputFragment.class.getSimpleName());
    }

    public static void gotoImeiNextPage(Fragment fragment) {
        show(fragment, NbTipFragment.newInstance(), NbTipFragment.class.getSimpleName());
    }

    public static void gotoSecurityCheckPage(Fragment fragment) {
        show(fragment, SecurityCheckFragment.newInstance(), SecurityCheckFragment.class.getSimpleName());
    }

    public static void openFreeCloudStorage(Fragment fragment) {
        show(fragment, FreeCloudStorageFragment.newInstance(), FreeCloudStorageFragment.class.getSimpleName());
    }

    public static void showLoadingDialog(Fragment fragment, boolean loading) {
        EventBus.getDefault().post(new DeviceAddEvent(loading ? DeviceAddEvent.SHOW_LOADING_VIEW_ACTION
                : DeviceAddEvent.HIDE_LOADING_VIEW_ACTION));
    }
}
