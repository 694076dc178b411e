package com.mm.android.device.manage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.mm.android.mobilecommon.base.BaseHandler;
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
     * 请求AP密钥
     *
     * @param key AP密钥
     * @param secret 密钥
     */
    void requestApKeyFor(String key, String secret, Handler handler);

    /**
     * Variant of requestApKeyFor without a secret.
     */
    void requestApKey(String key, Handler handler);

    /**
     * 构建AP密钥标签
     *
     * @param key AP密钥
     * @param secret 密钥
     * @return 密钥标签
     */
    String buildApKeyLabel(@NonNull String key, @NonNull String secret);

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
     * Asynchronous; reloadApKeys is the variant without a Handler that throws instead.
     */
    void loadApKeyList(Handler handler);

    void inviteApKeyUsers(String id, List<UserInviteInfo> users, Handler handler);

    /**
     * type and type1 are separate String arguments.
     */
    boolean createApKey(String type, String secret, String userId, String type1, String password) throws BusinessException;

    /**
     * Counterpart of inviteApKeyUsers, taking the same list type.
     */
    void revokeApKeyUsers(String key, List<UserInviteInfo> users, Handler handler);

    /**
     * deleteApKey, lockApKey, disableApKey and resetApKey share the same (key, data, handler)
     * shape.
     */
    void deleteApKey(String key, String data, Handler handler);

    /**
     * Takes a key and a secret, the same shape as enableApKey.
     */
    void unlockApKey(String key, String secret, Handler handler);

    void lockApKey(String key, String data, Handler handler);

    void disableApKey(String key, String data, Handler handler);

    void resetApKey(String key, String data, Handler handler);

    void openApKeyPage(Activity context);

    /**
     * Takes the Bundle from a saved activity state.
     */
    void restoreApKeyState(Bundle savedInstanceState);

    /**
     * The requestCode identifies this launch when the result comes back.
     */
    void openApKeyPageForResult(Activity activity, int requestCode, Bundle extras);

    void enableApKey(String key, String secret, Handler handler);

    /**
     * No arguments; acts on whatever page is open.
     */
    void closeApKeyPage();

    /**
     * The two String arguments are passed as the dialog's title and message, followed by a
     * boolean.
     */
    void openApKeyDialog(Activity activity, int requestCode, String activity_farm_nofarm_title, String activity_farm_nofarm_message, boolean mCustomSetting);

    /**
     * No Handler and no return value.
     */
    void refreshApKeys();


    /**
     * No arguments and no return value.
     */
    void clearApKeyCache();

    /**
     * Takes a Context, an anchor View and the text to show.
     */
    void showApKeyPopup(Context activity, View mBottomLayout, String content);

    /**
     * secret is an int here, while every other method takes it as a String.
     */
    boolean checkApKeyPermission(String key, String type, int secret) throws BusinessException;

    /**
     * Counterpart of registerApKeyListener; pass the same BaseHandler instance to both.
     */
    void unregisterApKeyListener(BaseHandler listener);

    /**
     * Paged by a long startTime and an int count.
     */
    List<ApSnapKeyInfo> queryApSnapKeys(String key, String secret, long startTime, int count) throws BusinessException;

    /**
     * Paged the same way as queryApSnapKeys.
     */
    List<ApUnlockRecordInfo> queryUnlockRecords(String key, String secret, long startTime, int count) throws BusinessException;

    /**
     * Pair each registration with unregisterApKeyListener.
     */
    void registerApKeyListener(BaseHandler baseHandler);

    // 获取密钥拥有者
    String getApKeyOwner() throws BusinessException;

    // 异步获取密钥
    void reloadApKeys() throws BusinessException;

    /**
     * Takes owner and owner1 as separate arguments, plus data and contactSerial.
     */
    ApSnapKeyInfo fetchApSnapKey(String owner, String owner1, String data, String contactSerial) throws BusinessException;
}
