package com.mm.android.device.manage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * AP密钥管理器接口
 * 提供AP设备密钥的管理功能
 */
public interface ApKeyManager extends ProviderContract {

    /**
     * 更新AP密钥信息
     *
     * @param key AP密钥
     * @param secret 密钥
     * @param info AP密钥信息
     * @return 更新结果
     * @throws BusinessException 业务异常
     */
    boolean updateApKey(String key, String secret, ApKeyInfo info) throws BusinessException;


    /**
     * 验证AP密钥的有效性
     *
     * @param key AP密钥
     * @param secret 密钥
     * @return 验证结果
     * @throws BusinessException 业务异常
     */
    boolean verifyApKey(String key, String secret, String username) throws BusinessException;

    /**
     * Synchronous check; failure is thrown as BusinessException.
     */
    boolean hasApKey(String key) throws BusinessException;

    /**
     * 查询电量
     *
     * @param key 设备ID
     * @param secret 通道ID
     */
    void getElectric(String key, String secret, Handler handler);

    /**
     * Variant of getElectric without a channel.
     */
    void getDoorLockState(String key, Handler handler);

    /**
     * 获取通道封面路径
     *
     * @param key 设备ID
     * @param secret 通道ID
     * @return 封面路径
     */
    String getCoverPath(@NonNull String key, @NonNull String secret);

    /**
     * 检查AP密钥是否可用
     *
     * @param key AP密钥
     * @param secret 密钥
     * @return 是否可用
     * @throws BusinessException 业务异常
     */
    boolean isApKeyUsable(String key, String secret) throws BusinessException;

    /**
     * 检查AP密钥是否过期
     *
     * @param key AP密钥
     * @param secret 密钥
     * @return 是否过期
     * @throws BusinessException 业务异常
     */
    boolean isApKeyExpired(String key, String secret) throws BusinessException;

    /**
     * 检查AP密钥是否共享
     *
     * @param key AP密钥
     * @param secret 密钥
     * @return 是否共享
     * @throws BusinessException 业务异常
     */
    boolean isApKeyShared(String key, String secret) throws BusinessException;


    /**
     * 查询AP密钥关联的巡航配置列表
     *
     * @param key AP密钥
     * @param secret 密钥
     * @return 巡航配置列表
     * @throws BusinessException 业务异常
     */
    List<CruiseConfig> queryCruiseConfigs(String key, String secret) throws BusinessException;


    /**
     * Returns a boolean and also declares BusinessException, so a failed call can show up either
     * as false or as an exception.
     */
    boolean setApKeyEnabled(String key, String secret, boolean enable) throws BusinessException;

    /**
     * Asynchronous; updateAddressData is the variant without a Handler that throws instead.
     */
    void queryStatus(Handler handler);

    void inviteUsers(String id, List<UserInviteInfo> users, Handler handler);

    /**
     * type and type1 are separate String arguments.
     */
    boolean createApKey(String type, String secret, String userId, String type1, String password) throws BusinessException;

    /**
     * Counterpart of inviteUsers, taking the same list type.
     */
    void revokeApKeyUsers(String key, List<UserInviteInfo> users, Handler handler);

    /**
     * getApElectric, lockApKey, getNetworkSignal and getWifiState share the same (key, data, handler)
     * shape.
     */
    void getApElectric(String key, String data, Handler handler);

    /**
     * Takes a key and a secret, the same shape as getApWifiState.
     */
    void unlockApKey(String key, String secret, Handler handler);

    void lockApKey(String key, String data, Handler handler);

    void getNetworkSignal(String key, String data, Handler handler);

    void getWifiState(String key, String data, Handler handler);

    void openHelp(Activity context);

    /**
     * Takes the Bundle of the device setting page.
     */
    void shareDevice(Bundle savedInstanceState);

    /**
     * The requestCode identifies this launch when the result comes back.
     */
    void startDefenceSetting(Activity activity, int requestCode, Bundle extras);

    void getApWifiState(String key, String secret, Handler handler);

    /**
     * No arguments.
     */
    void openHomePlugin();

    /**
     * The two String arguments are the device id and its catalog, followed by a boolean.
     */
    void startTransferDevice(Activity activity, int requestCode, String deviceId, String catalog, boolean keepCloudStorage);

    /**
     * No Handler and no return value.
     */
    void openHomeSensor();


    /**
     * No arguments and no return value.
     */
    void cancelRequests();

    /**
     * Takes a Context, an anchor View and the text to show.
     */
    void shareSnapKey(Context activity, View mBottomLayout, String content);

    /**
     * secret is an int here, while every other method takes it as a String.
     */
    boolean checkApKeyPermission(String key, String type, int secret) throws BusinessException;

    /**
     * Counterpart of startLocation.
     */
    void stopLocation(Handler listener);

    /**
     * Paged by a long startTime and an int count.
     */
    List<ApSnapKeyInfo> queryApSnapKeys(String key, String secret, long startTime, int count) throws BusinessException;

    /**
     * Paged the same way as queryApSnapKeys.
     */
    List<ApUnlockRecordInfo> queryUnlockRecords(String key, String secret, long startTime, int count) throws BusinessException;

    /**
     * Pair each start with stopLocation.
     */
    void startLocation(Handler baseHandler);

    // 获取地址数据
    String getAddressData() throws BusinessException;

    // 更新地址数据
    void updateAddressData() throws BusinessException;

    void releaseLocation();

    /**
     * Takes owner and owner1 as separate arguments, plus data and contactSerial.
     */
    ApSnapKeyInfo fetchApSnapKey(String owner, String owner1, String data, String contactSerial) throws BusinessException;
}
