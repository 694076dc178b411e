package com.mm.android.olddevicemodule.model;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.model.settings.ConfigResponse;
import com.mm.android.olddevicemodule.model.settings.DeviceInfo;
import com.mm.android.olddevicemodule.model.settings.DeviceResult;
import com.mm.android.olddevicemodule.model.settings.MotionResult;

import java.util.List;

import rx.Observable;

/**
 * Device settings operations as Rx Observables; work runs when subscribed.
 */
public interface DeviceSettingModel {

    /**
     * Untyped Observable: the emitted type depends on the implementation and category.
     */
    Observable getDeviceData(Device device, String category);

    /**
     * Emits the MotionResult config for the given channel.
     */
    Observable<MotionResult> updateConfig(Device device, int channel, MotionResult config);

    Observable<Integer> runDeviceCommand(Device device, String name, String command);

    Observable<DeviceResult> queryDevice(String serialNo, String uniqueCode);

    Observable<DeviceResult> getChannelConfig(Device device, int channel, String category);

    Observable<DeviceInfo> getDeviceInfo(String serialNo);

    Observable<Integer> removeDevice(String serialNo, String uniqueCode);

    Observable<ConfigResponse> updateStatus(Device device, int channel, ConfigResponse config);

    Observable<Integer> deleteConfig(Device device, int channel, ConfigResponse config);

    Observable<ConfigResponse> updateDevice(Device device, ConfigResponse config);

    Observable<DeviceResult> getDeviceItems(Device device, List<String> names);

    Observable<Integer> setDeviceOption(Device device, String key, boolean status);

}
