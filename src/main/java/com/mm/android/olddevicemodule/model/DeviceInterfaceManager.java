/*
 * Facade that chooses one DeviceSettingModel implementation at construction and forwards each
 * settings call to it. Every public operation passes one repository Observable, together with the
 * caller's subscriber, to RxRunner.subscribeTo. It returns the resulting Subscription so the
 * caller can unsubscribe. The caller's subscriber gets the model's result or error. The only state
 * is the chosen repository and the reported DeviceType.
 */
package com.mm.android.olddevicemodule.model;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.ResultSubscriber;
import com.mm.android.olddevicemodule.model.settings.ConfigResponse;
import com.mm.android.olddevicemodule.model.settings.DeviceTimeResult;
import com.mm.android.olddevicemodule.model.settings.DeviceResult;
import com.mm.android.olddevicemodule.model.settings.MotionResult;
import com.mm.android.olddevicemodule.share.helper.RxRunner;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class DeviceInterfaceManager {
    public enum DeviceType {
        SDK_TYPE,
        PAAS_TYPE
    }

    private DeviceSettingModel repository;
    /**
     * Only the Device constructor assigns this field explicitly. The DeviceType constructor leaves
     * the default, so getInterfaceType returns SDK_TYPE after either constructor.
     */
    private DeviceType deviceType = DeviceType.SDK_TYPE;

    public DeviceInterfaceManager(Device device) {
        // Selects the same model whatever device is passed.
        repository = new Easy4IpDeviceSettingModel();
        deviceType = DeviceType.SDK_TYPE;
    }

    public DeviceInterfaceManager(DeviceType type) {
        // PAAS_TYPE maps to SdkDeviceSettingModel; any other value, including null, falls to the
        // Easy4Ip model.
        if (type == DeviceType.PAAS_TYPE) {
            repository = new SdkDeviceSettingModel();
        } else {
            repository = new Easy4IpDeviceSettingModel();
        }
    }

    public DeviceType getInterfaceType() {
        return deviceType;
    }

    public Subscription getMotionConfig(Device device, int type, Subscriber subscriber) {
        // The int is turned into the String category by concatenation, e.g. 3 becomes "3".
        return RxRunner.subscribeTo(subscriber, repository.getMotionRegion(device, type + ""));
    }

    public Subscription setMotionConfig(Device device, int type, MotionResult data, Subscriber<MotionResult> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.setMotionRegion(device, type, data));
    }

    public Subscription modifyPassword(Device device, String cmd, String param, Subscriber<Integer> subscriber) {
        // cmd and param fill sendAuthInfo's name and command parameters in that order.
        return RxRunner.subscribeTo(subscriber, repository.sendAuthInfo(device, cmd, param));
    }

    public Subscription modifyDeviceInfo(String uuid, String cmd, Subscriber<DeviceResult> subscriber) {
        // uuid fills the serialNo slot and cmd the uniqueCode slot.
        return RxRunner.subscribeTo(subscriber, repository.modifyDeviceName(uuid, cmd));
    }

    public Subscription modifyChannelName(Device device, int channel, String category, Subscriber<DeviceResult> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.setChannelName(device, channel, category));
    }

    public Subscription getTimeZoneConfig(String uuid, Subscriber<DeviceTimeResult> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.getDeviceTimeInfo(uuid));
    }

    public Subscription setTimeZoneConfig(String serialNo, String uniqueCode, Subscriber<Integer> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.setDeviceTimeInfo(serialNo, uniqueCode));
    }

    public Subscription getChannelConfig(Device device, int channel, ConfigResponse status, Subscriber<ConfigResponse> subscriber) {
        // The caller's ConfigResponse is passed to the model, and the subscriber receives a
        // ConfigResponse back.
        return RxRunner.subscribeTo(subscriber, repository.getChannelFlip(device, channel, status));
    }

    public Subscription setChannelConfig(Device device, int channel, ConfigResponse status, Subscriber<Integer> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.setChannelFlip(device, channel, status));
    }

    public Subscription getConfig(Device device, ConfigResponse status, Subscriber<ConfigResponse> subscriber) {
        // Maps to the channel motion-state query.
        return RxRunner.subscribeTo(subscriber, repository.getChannelMotionStates(device, status));
    }

    public Subscription getAbilityStates(Device device, List<String> names, ResultSubscriber<DeviceResult> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.getDeviceAbilities(device, names));
    }

    public Subscription setAbilityEnable(Device device, String key, boolean status, ResultSubscriber<Integer> subscriber) {
        return RxRunner.subscribeTo(subscriber, repository.setDeviceAbility(device, key, status));
    }
}
