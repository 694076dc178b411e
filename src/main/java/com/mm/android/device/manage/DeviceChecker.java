package com.mm.android.device.manage;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * 设备检查器接口
 * 检查设备支持状态和ID有效性
 */
public interface DeviceChecker extends ProviderContract {
    /**
     * 判断是否门锁设备
     * @param deviceId 设备
     * @return 是否门锁
     */
    boolean isDoorLock(DHDevice deviceId);

    /**
     * 验证设备ID
     * @param deviceId 设备ID
     * @return 是否有效
     */
    boolean hasDevice(String deviceId);

    /**
     * Takes the full device, like isDoorLock; only hasDevice works from a String id.
     */
    boolean isApDevice(DHDevice deviceInfo);

    boolean isCorridorDevice(DHDevice deviceInfo);

    boolean isHidden(DHDevice deviceInfo);

    boolean isP2pDevice(DHDevice deviceInfo);
}
