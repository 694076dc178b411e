/*
 * Parses the function configuration resource into a FunctionConfig and exposes each flag through a
 * singleton whose methods delegate to the parsed object. initialize must run first, because
 * getInstance returns null until then. A second initialize parses again and replaces the instance.
 */
package com.mm.android.oemconfigmodule.function;

import android.content.Context;

import com.mm.android.oemconfigmodule.ConfigParser;
import com.mm.android.oemconfigmodule.R;

public class FunctionConfigProvider {

    private static volatile FunctionConfigProvider instance;
    private FunctionConfig config;

    /**
     * There is no null check or lock here, unlike AppConfigProvider, so each call builds a new
     * provider and the latest one wins.
     */
    public static void initialize(Context context) {
        instance= new FunctionConfigProvider(context);
    }

    public static FunctionConfigProvider getInstance() {
        return instance;
    }

    /**
     * The cast throws ClassCastException if the parse returns anything other than a
     * FunctionConfig.
     */
    private FunctionConfigProvider(Context context) {
        config = (FunctionConfig) new ConfigParser().parse(context,
                ConfigParser.ConfigType.FUNCTION, R.raw.oem_config_function);
    }

    /**
     * 是否启用第三方登录
     */
    public boolean isThirdLoginEnable() {
        // Every accessor reads config at call time. Nothing in this class calls the setters, so
        // values change only when initialize runs again.
        return config.isThirdLoginEnable();
    }

    /**
     * 是否启用工具设置页面
     */
    public boolean isToolSettingEnable() {
        return config.isToolSettingEnable();
    }

    /**
     * 是否启用更多服务
     */
    public boolean isMoreServiceEnable() {
        return config.isMoreServiceEnable();
    }


    /**
     * 是否启用云存储
     */
    public boolean isCloudStorageEnable() {
        return config.isCloudStorageEnable();
    }

    /**
     * 是否启用商城
     */
    public boolean isShopEnable() {
        // Backed by the lorreno_shop_enable element.
        return config.isShopEnable();
    }

    /**
     * 是否启用视频留言功能
     */
    public boolean isVideoMessageEnable() {
       return config.isVideoMessageEnable();
    }

    /**
     * 是否启用邮箱验证功能
     */
    public boolean isEmailVerificationEnable() {
       return config.isEmailVerificationEnable();
    }

    /**
     * 是否启用增值过期相关服务
     */
    public boolean isValueAddedServicesEnable(){
        return config.isValueAddedServicesEnable();
    }

    /**
     * 是否启用评分
     */
    public boolean isRateScoreEnable() {
        // Returns false when rate_score_enable is missing, like every flag here.
        return config.isRateScoreEnable();
    }

    /**
     * 是否启用华为推送
     */
    public boolean isHuaweiPushEnable() {
        return config.isHuaweiPushEnable();
    }
    /**
     * 是否启用分享功能
     */
    public boolean isLiveShareEnable() {
        return config.isLiveShareEnable();
    }

    /**
     * 是否启用功能引导
     */
    public boolean isFunctionGuideEnable() {
        return config.isFunctionGuideEnable();
    }

    /**
     * 是否启用用户体验改进计划
     */
    public boolean isUserExperiencePlanEnable() {
        return config.isUserExperiencePlanEnable();
    }

    /**
     * 是否启用意见反馈
     */
    public boolean isFeedbackEnable() {
        return config.isFeedbackEnable();
    }


    /**
     * 是否启用用手机注册新用户功能
     */
    public boolean isPhoneRegisterEnable() {
        return config.isPhoneRegisterEnable();
    }


    /**
     * 是否显示广告
     */
    public boolean isAdvertEnable() {
        return config.isAdvertEnable();
    }

    /**
     * 是否启用设备加密设置
     */
    public boolean isEncryptionEnabled() {
        // The public name ends in Enabled while the underlying getter ends in Enable. Both read
        // the encryption_enable flag.
        return config.isEncryptionEnable();
    }
}
