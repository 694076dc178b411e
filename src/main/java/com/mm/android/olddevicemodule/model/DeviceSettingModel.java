/*
 * Contract for device setting reads and writes, each returning an rx Observable.
 * DeviceInterfaceManager picks one implementation and subscribes to these Observables.
 */
package com.mm.android.olddevicemodule.model;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.model.settings.ConfigResponse;
import com.mm.android.olddevicemodule.model.settings.DeviceTimeResult;
import com.mm.android.olddevicemodule.model.settings.DeviceResult;
import com.mm.android.olddevicemodule.model.settings.MotionResult;

import java.util.List;

import rx.Observable;

public interface DeviceSettingModel {

    /**
     * This Observable is raw, so the element type the subscriber receives is not checked at
     * compile time.
     */
    Observable getMotionRegion(Device device, String category);

    Observable<MotionResult> setMotionRegion(Device device, int channel, MotionResult config);

    Observable<Integer> sendAuthInfo(Device device, String name, String command);

    /**
     * The result arrives as a DeviceResult rather than a plain status code.
     */
    Observable<DeviceResult> modifyDeviceName(String serialNo, String uniqueCode);

    Observable<DeviceResult> setChannelName(Device device, int channel, String category);

    Observable<DeviceTimeResult> getDeviceTimeInfo(String serialNo);

    Observable<Integer> setDeviceTimeInfo(String serialNo, String uniqueCode);

    Observable<ConfigResponse> getChannelFlip(Device device, int channel, ConfigResponse config);

    Observable<Integer> setChannelFlip(Device device, int channel, ConfigResponse config);

    Observable<ConfigResponse> getChannelMotionStates(Device device, ConfigResponse config);

    Observable<DeviceResult> getDeviceAbilities(Device device, List<String> names);

    Observable<Integer> setDeviceAbility(Device device, String key, boolean status);

}
