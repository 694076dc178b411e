/*
 * Implements DeviceControl mostly by forwarding each call to a ProviderLocator network provider
 * along with the caller's Handler. Only refreshDeviceInfo runs its own background task, on an
 * executor created lazily on first use. Device reads and key writes go to the device cache
 * manager. The talk methods drive the static LCSDK_Talk API: startTalk installs the listener and
 * picks local or server talk, and stopTalk stops sound, audio sampling and talk before clearing
 * the listener.
 */
package com.mm.android.devicemodule.devicemainpage.control;

import android.os.Handler;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.mm.android.devicemodule.devicemainpage.devicelist.model.DeviceListControlImpl;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClient;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.router.ProviderLocator;

public class DeviceControlPresenter implements DeviceControl {

    /**
     * volatile makes a thread that skips the lock still see a fully constructed executor.
     */
    private volatile ApiClientImpl getTaskExecutor;

    public ApiClient getTaskExecutor() {
        if (getTaskExecutor == null) {
            // This is the same lock DeviceListControlImpl uses, so first creation in either class
            // waits for the other.
            synchronized (DeviceListControlImpl.class) {
                // The second check inside the lock keeps two threads that both saw null from each
                // creating an executor.
                if (getTaskExecutor == null) {
                    getTaskExecutor = new ApiClientImpl();
                }
            }
        }
        return getTaskExecutor;
    }

    @Override
    public void deleteAp(String deviceId, String channelId, Handler handler) {
        ProviderLocator.getDHApNetProvider().queryDevice(deviceId, channelId, handler);
    }

    @Override
    public void deleteChannel(String deviceId, String channelId, boolean flagged, Handler handler) {
        ProviderLocator.getDHApNetProvider().queryDeviceFlagged(deviceId, channelId, flagged, handler);
    }

    @Override
    public DHDevice getDevice(String deviceId) {
        return ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
    }

    @Override
    public void refreshDeviceInfo(final String deviceId, final Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // When findDevice returns null, neither the cache nor the list is touched, but the
                // handler still gets message 1, with a null obj.
                DHDevice deviceObject = ProviderLocator.getDHDeviceNetProvider().findDevice(deviceId);
                if (deviceObject != null) {
                    ProviderLocator.getDeviceCacheManager().updateDevice(deviceObject);
                    // The cache is updated before the device is added to the list.
                    ProviderLocator.getDHDeviceNetProvider().addDeviceToList(deviceObject);
                }
                handler.obtainMessage(1, deviceObject).sendToTarget();
            }
        };
        DeviceControlPresenter.this.getTaskExecutor().submitTask(task);
    }

    @Override
    public void queryDeviceOnline(String deviceId, boolean isOld, Handler handler) {
        ProviderLocator.getDHApNetProvider().queryDeviceOnline(deviceId, "", isOld, handler);
    }

    @Override
    public void openSoundCamera(String filter, String groupId, Handler handler) {
        ProviderLocator.getDHChannelNetProvider().fetchDeviceList(filter, groupId, handler);
    }

    @Override
    public void closeSoundCamera(String deviceId, Handler handler) {
        ProviderLocator.getDHChannelNetProvider().fetchDeviceBrief(deviceId, handler);
    }

    @Override
    public void querySoundCameraStatus(String deviceId, String channelId, Handler handler) {
        ProviderLocator.getDHChannelNetProvider().fetchDeviceSettings(deviceId, channelId, handler);
    }

    @Override
    public void saveDeviceKey(String deviceId, String deviceName) {
        // Nothing is saved when the key equals the device id ignoring case, e.g. id "AB12" and
        // key "ab12".
        if (deviceId.equalsIgnoreCase(deviceName)) {
            return;
        }
        // The key is stored as the device's password in the cache manager.
        ProviderLocator.getDeviceCacheManager().setDevicePassword(deviceId, deviceName);
    }

    @Override
    public void startTalk(boolean isLocalTalk, String deviceId, String channelId, String streamType, int localPort, String serverIp, boolean useUdp, boolean isTalkback, boolean isTalkSuperposition, LCSDK_TalkerListener listener) {
        LCSDK_Talk.setListener(listener);
        // Local talk happens only when the app type is 1 and isLocalTalk is true; in every other
        // case the server path below is used.
        if (ProviderLocator.getAppProvider().getAppType() == 1 && isLocalTalk) {
            LCSDK_Talk.startDHTalk(deviceId, 0, false, true);
        } else {
            String tempServerIp;
            // serverIp is kept as given when isSameAddress(serverIp, deviceId) holds, and is
            // formatted otherwise.
            if (DeviceAddressUtils.isSameAddress(serverIp, deviceId)) {
                tempServerIp = serverIp;
            } else {
                tempServerIp = DeviceAddressUtils.formatAddress(serverIp);
            }
            // without the advanced mode the talk is always forced over UDP
            if (DeviceAbilityChecker.isAdvancedMode()) {
                // In advanced mode this replaces whichever address was chosen above, rebuilding it
                // from the raw serverIp.
                tempServerIp = DeviceAddressUtils.formatAdvancedAddress(serverIp);
            } else {
                useUdp = true;
            }
            // The fifth argument is 5 when either isTalkback or isTalkSuperposition is set,
            // otherwise 0. The later boolean is true only for talkback without superposition:
            // talkback=true with superposition=false gives 5 and true, and talkback=true with
            // superposition=true gives 5 and false.
            LCSDK_Talk.startTalk(deviceId, 0, channelId, streamType, isTalkback || isTalkSuperposition ? 5 : 0, localPort, tempServerIp, useUdp, "device", "talk", 0, 0, isTalkback && !isTalkSuperposition, false, null, "");
        }
    }

    @Override
    public void stopTalk() {
        // The listener is cleared only after all three stops have been called, and it stays null
        // until the next startTalk sets a new one.
        LCSDK_Talk.stopSound();
        LCSDK_Talk.stopSampleAudio();
        LCSDK_Talk.stopTalk();
        LCSDK_Talk.setListener(null);
    }

}
