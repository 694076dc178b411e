/*
 * Lists the user's own, non-shared devices that the device module helper reports as AP devices, so
 * one can serve as a gateway, and binds the device being added to the chosen one. The constructor
 * shows the added device's SN and image straight away. refreshDevices rebuilds the shared devices
 * list that selectGateway indexes, so positions passed to selectGateway refer to the list from the
 * last refresh. Choosing a row stores the gateway id in the manager's DeviceAddInfo before the
 * bind request goes out, and a successful bind moves the view on.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.contract.DeviceListContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.router.ProviderLocator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Lists the user's own devices that can act as gateway and binds the device being added to the chosen one.
 */
public class GatewayDevicePresenter implements DeviceListContract.Presenter {

    /**
     * Weak so that pending bind callbacks do not hold on to the screen.
     */
    WeakReference<DeviceListContract.View> view;
    /**
     * Filled only by refreshDevices; selectGateway reads positions from it.
     */
    List<DHDevice> devices;
    /**
     * -1 means no gateway is preselected; only refreshDevices with selectCurrentGateway true sets
     * it, and a later refresh with no match leaves the old value.
     */
    int selectedIndex = -1;

    public GatewayDevicePresenter(DeviceListContract.View view) {
        this.view = new WeakReference<>(view);
        this.devices = new ArrayList<>();
        // Runs inside the constructor, so the view passed in must be ready to show the SN and
        // image.
        loadDeviceInfo();
    }

    /**
     * Shows the SN and the finish image of the device being added
     */
    private void loadDeviceInfo() {
        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        view.get().showApSn(deviceAddInfo.getDeviceSn());
        DevIntroductionInfo introductionInfo = deviceAddInfo.getDevIntroductionInfo();
        if (introductionInfo != null) {
            Map<String, String> images = introductionInfo.getImages();
            // An absent key yields null, which is passed to the view as is.
            String image = images.get("AccessoryModeFinishDeviceImage");
            view.get().showApImage(image);
        }
    }

    @Override
    public List<DHDevice> refreshDevices(boolean selectCurrentGateway) {
        // Cleared in place, so a list returned by an earlier call changes as well.
        devices.clear();
        List<DHDevice> localDevices = new ArrayList<>();
        // Two passes: the first drops shared devices, the second keeps those the helper reports as
        // AP devices.
        List<DHDevice> providerDevices = ProviderLocator.getDeviceCacheManager().getDevices();
        for (DHDevice providerDevice : providerDevices) {
            if (!providerDevice.isShare()) {
                localDevices.add(providerDevice);
            }
        }
        for (DHDevice deviceInfo : localDevices) {
            boolean isSupported = ProviderLocator.getDeviceModuleHelperProvider().isApDevice(deviceInfo);
            if (isSupported) {
                devices.add(deviceInfo);
            }
        }
        // Online devices first
        Collections.sort(devices, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareDevices((DHDevice) lhs, (DHDevice) rhs);
            }

            public int compareDevices(DHDevice lhs, DHDevice rhs) {
                // Gives 0 when both devices have the same online state, -1 when only lhs is online
                // and 1 when only rhs is; online A against offline B gives -1, so A sorts first.
                // Collections.sort is stable, so devices with equal state keep their cache order.
                if ((lhs.isOnline() ? 1 : 0) == (rhs.isOnline() ? 1 : 0)) {
                    return 0;
                }
                if ((lhs.isOnline() ? 1 : 0) > (rhs.isOnline() ? 1 : 0)) {
                    return -1;
                }
                return 1;
            }
        });
        if (selectCurrentGateway) {
            // getDeviceId() is called directly on getGatewayInfo(), so true must only be passed
            // once a GatewayInfo has been set.
            String deviceId = DeviceAddManager.getInstance().getDeviceAddInfo().getGatewayInfo().getDeviceId();
            for (int i = 0; i < devices.size(); i++) {
                // The first listed device whose id matches wins; each listed device's id must be
                // non-null.
                if (devices.get(i).getDeviceId().equals(deviceId)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        return devices;
    }

    @Override
    public void selectGateway(int position) {
        // A position outside the list, such as the -1 for no selection, moves on without binding;
        // the list screen keeps Next disabled until a row is selected.
        if (position < 0 || position >= devices.size()) {
            view.get().navigateNext();
        } else {
            DHDevice deviceInfo = devices.get(position);
            //Updates the currently selected gateway information to the device information cached when adding the device
            DeviceAddInfo.GatewayInfo gatewayInfo = new DeviceAddInfo.GatewayInfo();
            gatewayInfo.setDeviceId(deviceInfo.getDeviceId());
            DeviceAddInfo addInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
            addInfo.setGatewayInfo(gatewayInfo);
            // The id is read back from addInfo, so it is the one just stored; the catalog is
            // passed in the vendor position.
            addDevice(addInfo.getGatewayInfo().getDeviceId(), addInfo.getDeviceSn(), addInfo.getCatalog(), addInfo.getDeviceModel());
        }
    }

    @Override
    public int getSelectedIndex() {
        // Still -1 when no current gateway was matched.
        return selectedIndex;
    }

    /**
     * Binds the device being added to the given gateway
     */
    private void addDevice(String gatewayUUID, String deviceSN, String vendor, String deviceModel) {
        view.get().showLoading();
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                // Results that arrive after the view is gone or inactive are dropped without
                // hiding loading.
                if (view.get() != null && view.get().isActive()) {
                    view.get().hideLoading();
                    // Success needs what == 1 and a true Boolean in obj; obj is cast directly, so
                    // it must be a Boolean whenever what is 1.
                    if (1 == msg.what && (boolean) msg.obj) {
                        view.get().navigateNext();
                    } else {
                        // Reports the failure under the current add session's request id before
                        // the message is shown.
                        DeviceAddHelper.reportResult(false, 500, "addApDevice", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
                        showConfigFailed(msg.what);
                    }
                }
            }
        };
        DeviceAddManager.getInstance().addApDevice(gatewayUUID, deviceSN, vendor, deviceModel, callback);
    }

    /**
     * Shows the configuration failure message
     */
    private void showConfigFailed(int errorCode) {
        // Shows one fixed string resource whatever the failure.
        view.get().showError(DeviceAddResources.String.add_device_config_failed);
    }
}
