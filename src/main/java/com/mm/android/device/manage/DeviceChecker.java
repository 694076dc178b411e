package com.mm.android.device.manage;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * 设备检查器接口
 * 检查设备支持状态和ID有效性
 */
public interface DeviceChecker extends ProviderContract {
    /**
     * 判断设备是否支持
     * @param deviceId 设备ID
     * @return 是否支持
     */
    boolean isDeviceSupported(DHDevice deviceId);

    /**
     * 验证设备ID
     * @param deviceId 设备ID
     * @return 是否有效
     */
    boolean isDeviceIdValid(String deviceId);

    /**
     * Takes the full device, like isDeviceSupported; only isDeviceIdValid works from a String id.
     */
    boolean isDeviceReady(DHDevice deviceInfo);
}
