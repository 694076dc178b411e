package com.mm.android.olddevicemodule.model;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.ResultSubscriber;
import com.mm.android.olddevicemodule.model.settings.ConfigResponse;
import com.mm.android.olddevicemodule.model.settings.DeviceInfo;
import com.mm.android.olddevicemodule.model.settings.DeviceResult;
import com.mm.android.olddevicemodule.model.settings.MotionResult;
import com.mm.android.olddevicemodule.share.helper.RxRunner;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * Forwards each call to a DeviceSettingModel chosen at construction and subscribes the caller
 * through RxRunner; the returned Subscription lets the caller cancel.
 */
public class DeviceInterfaceManager {
    public enum DeviceType {
        SDK_TYPE,
        PAAS_TYPE
    }

    private DeviceSettingModel repository;
    private DeviceType deviceType = DeviceType.SDK_TYPE;

    /**
     * The device argument is not read; this constructor always uses the Easy4Ip model.
     */
    public DeviceInterfaceManager(Device device) {
        repository = new Easy4IpDeviceSettingModel();
        deviceType = DeviceType.SDK_TYPE;
    }

    /**
     * PAAS_TYPE selects SdkDeviceSettingModel; every other value, null included, selects the
     * Easy4Ip model.
     */
    public DeviceInterfaceManager(DeviceType type) {
        if (type == DeviceType.PAAS_TYPE) {
            repository = new SdkDeviceSettingModel();
        } else {
            repository = new Easy4IpDeviceSettingModel();
        }
    }

    /**
     * No constructor assigns a value other than SDK_TYPE, so this returns SDK_TYPE for every
     * instance.
     */
    public DeviceType getDeviceType() {
        return deviceType;
    }

    public Subscription getDeviceData(Device device, int type, Subscriber subscriber) {
        // The int type becomes a decimal string category, e.g. 3 becomes "3".
        return RxRunner.subscribeTo(subscriber, repository.getDeviceData(device, type + ""));
    }

    public Subscription updateConfig(Device device, int type, MotionResult data, Subscriber<MotionResult> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.updateConfig(device, type, data));
    }

    public Subscription runDeviceCommand(Device device, String cmd, String param, Subscriber<Integer> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.runDeviceCommand(device, cmd, param));
    }

    public Subscription queryDevice(String uuid, String cmd, Subscriber<DeviceResult> subscriber) {
        // uuid is passed as the serial number and cmd as the unique code.
        return RxRunner.subscribeTo(subscriber, repository.queryDevice(uuid, cmd));
    }

    public Subscription getChannelConfig(Device device, int channel, String category, Subscriber<DeviceResult> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.getChannelConfig(device, channel, category));
    }

    public Subscription getDeviceInfo(String uuid, Subscriber<DeviceInfo> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.getDeviceInfo(uuid));
    }

    public Subscription removeDevice(String serialNo, String uniqueCode, Subscriber<Integer> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.removeDevice(serialNo, uniqueCode));
    }

    public Subscription updateStatus(Device device, int channel, ConfigResponse status, Subscriber<ConfigResponse> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.updateStatus(device, channel, status));
    }

    public Subscription deleteConfig(Device device, int channel, ConfigResponse status, Subscriber<Integer> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.deleteConfig(device, channel, status));
    }

    public Subscription updateDevice(Device device, ConfigResponse status, Subscriber<ConfigResponse> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.updateDevice(device, status));
    }

    public Subscription getDeviceItems(Device device, List<String> names, ResultSubscriber<DeviceResult> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.getDeviceItems(device, names));
    }

    public Subscription setDeviceOption(Device device, String key, boolean status, ResultSubscriber<Integer> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.setDeviceOption(device, key, status));
    }
}
