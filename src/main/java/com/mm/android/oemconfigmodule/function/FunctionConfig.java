/*
 * Holds seventeen on/off switches read from the function configuration XML, each a plain boolean
 * that starts false. FunctionConfigHandler sets a flag when its element ends, and
 * FunctionConfigProvider reads the flags through the getters. Nothing here validates or combines
 * flags, so a flag whose element is missing from the file stays false.
 */
package com.mm.android.oemconfigmodule.function;

import com.mm.android.oemconfigmodule.base.BaseConfig;

/**
 * Description:oem_config_function.xml对应的实体类
 */
public class FunctionConfig extends BaseConfig {

    /**
     * 启用三方登录
     */
    private boolean thirdLoginEnable;
    /**
     * 启用链享
     */
    private boolean liveShareEnable;
    /**
     * 启用功能引导页
     */
    private boolean functionGuideEnable;
    /**
     * 启用用户体验改进计划
     */
    private boolean userExperiencePlanEnable;

    /**
     * 启用意见反馈
     */
    private boolean feedbackEnable;

    /**
     * 启用工具设置
     */
    private boolean toolSettingEnable;
    /**
     * 启用更多服务
     */
    private boolean moreServiceEnable;
    /**
     * 启用云存储
     */
    private boolean cloudStorageEnable;
    /**
     * 启用商城
     */
    private boolean shopEnable;
    /**
     * 启用视频留言功能
     */
    private boolean videoMessageEnable;

    /**
     * 启用邮箱验证功能
     */
    private boolean emailVerificationEnable;
    /**
     * 启用增值过期相关服务
     */
    private boolean valueAddedServicesEnable;

    /**
     * 启用评分功能
     */
    private boolean rateScoreEnable;
    /**
     * 启用华为推送
     */
    private boolean huaweiPushEnable;
    /**
     * 启用用手机注册新用户功能
     */
    private boolean phoneRegisterEnable;

    /**
     * 启用广告
     */
    private boolean advertEnable;

    /**
     * 启用设备加密设置
     */
    private boolean encryptionEnable;

    /**
     * Backed by the third_login_enable element. Because the handler uses Boolean.valueOf, text
     * such as TRUE yields true while 1 or yes yields false.
     */
    public boolean isThirdLoginEnable() {
        return thirdLoginEnable;
    }

    /**
     * Setters overwrite without checks, so if the XML repeats an element, the text of the last
     * occurrence decides the flag.
     */
    public void setThirdLoginEnable(boolean thirdLoginEnable) {
        this.thirdLoginEnable = thirdLoginEnable;
    }

    /**
     * Backed by live_share_enable, and stays false when that element is absent.
     */
    public boolean isLiveShareEnable() {
        return liveShareEnable;
    }

    public void setLiveShareEnable(boolean liveShareEnable) {
        this.liveShareEnable = liveShareEnable;
    }

    /**
     * Backed by function_guide_enable, and stays false when that element is absent.
     */
    public boolean isFunctionGuideEnable() {
        return functionGuideEnable;
    }

    public void setFunctionGuideEnable(boolean functionGuideEnable) {
        this.functionGuideEnable = functionGuideEnable;
    }

    /**
     * Backed by user_experience_plan_enable.
     */
    public boolean isUserExperiencePlanEnable() {
        return userExperiencePlanEnable;
    }

    public void setUserExperiencePlanEnable(boolean userExperiencePlanEnable) {
        this.userExperiencePlanEnable = userExperiencePlanEnable;
    }

    /**
     * Backed by feedback_enable.
     */
    public boolean isFeedbackEnable() {
        return feedbackEnable;
    }

    public void setFeedbackEnable(boolean feedbackEnable) {
        this.feedbackEnable = feedbackEnable;
    }

    /**
     * Backed by tool_setting_enable.
     */
    public boolean isToolSettingEnable() {
        return toolSettingEnable;
    }

    public void setToolSettingEnable(boolean toolSettingEnable) {
        this.toolSettingEnable = toolSettingEnable;
    }

    /**
     * Backed by more_service_enable.
     */
    public boolean isMoreServiceEnable() {
        return moreServiceEnable;
    }

    public void setMoreServiceEnable(boolean moreServiceEnable) {
        this.moreServiceEnable = moreServiceEnable;
    }

    /**
     * Backed by cloud_storage_enable. The handler registers it second although the field is
     * declared eighth, and element order in the XML does not affect the result.
     */
    public boolean isCloudStorageEnable() {
        return cloudStorageEnable;
    }

    public void setCloudStorageEnable(boolean cloudStorageEnable) {
        this.cloudStorageEnable = cloudStorageEnable;
    }

    /**
     * Set from the XML element lorreno_shop_enable, not shop_enable.
     */
    public boolean isShopEnable() {
        return shopEnable;
    }

    public void setShopEnable(boolean shopEnable) {
        this.shopEnable = shopEnable;
    }

    /**
     * Backed by video_message_enable.
     */
    public boolean isVideoMessageEnable() {
        return videoMessageEnable;
    }

    public void setVideoMessageEnable(boolean videoMessageEnable) {
        this.videoMessageEnable = videoMessageEnable;
    }

    /**
     * Backed by email_verification_enable.
     */
    public boolean isEmailVerificationEnable() {
        return emailVerificationEnable;
    }

    public void setEmailVerificationEnable(boolean emailVerificationEnable) {
        this.emailVerificationEnable = emailVerificationEnable;
    }

    /**
     * Backed by value_added_services_enable.
     */
    public boolean isValueAddedServicesEnable() {
        return valueAddedServicesEnable;
    }

    public void setValueAddedServicesEnable(boolean valueAddedServicesEnable) {
        this.valueAddedServicesEnable = valueAddedServicesEnable;
    }

    /**
     * Backed by rate_score_enable, and stays false when that element is absent.
     */
    public boolean isRateScoreEnable() {
        return rateScoreEnable;
    }

    public void setRateScoreEnable(boolean rateScoreEnable) {
        this.rateScoreEnable = rateScoreEnable;
    }

    /**
     * Backed by huawei_push_enable.
     */
    public boolean isHuaweiPushEnable() {
        return huaweiPushEnable;
    }

    public void setHuaweiPushEnable(boolean huaweiPushEnable) {
        this.huaweiPushEnable = huaweiPushEnable;
    }

    /**
     * Backed by phone_register_enable.
     */
    public boolean isPhoneRegisterEnable() {
        return phoneRegisterEnable;
    }

    public void setPhoneRegisterEnable(boolean phoneRegisterEnable) {
        this.phoneRegisterEnable = phoneRegisterEnable;
    }

    /**
     * Backed by advert_enable.
     */
    public boolean isAdvertEnable() {
        return advertEnable;
    }

    public void setAdvertEnable(boolean advertEnable) {
        this.advertEnable = advertEnable;
    }

    /**
     * Backed by encryption_enable. The provider exposes this flag under the name
     * isEncryptionEnabled.
     */
    public boolean isEncryptionEnable() {
        return encryptionEnable;
    }

    public void setEncryptionEnable(boolean encryptionEnable) {
        this.encryptionEnable = encryptionEnable;
    }

    /**
     * Prints only the first twelve flags. rateScoreEnable, huaweiPushEnable, phoneRegisterEnable,
     * advertEnable and encryptionEnable do not appear in this string.
     */
    @Override
    public String toString() {
        return "FunctionConfig{" +
                "thirdLoginEnable=" + thirdLoginEnable +
                ", liveShareEnable=" + liveShareEnable +
                ", functionGuideEnable=" + functionGuideEnable +
                ", userExperiencePlanEnable=" + userExperiencePlanEnable +
                ", feedbackEnable=" + feedbackEnable +
                ", toolSettingEnable=" + toolSettingEnable +
                ", moreServiceEnable=" + moreServiceEnable +
                ", cloudStorageEnable=" + cloudStorageEnable +
                ", shopEnable=" + shopEnable +
                ", videoMessageEnable=" + videoMessageEnable +
                ", emailVerificationEnable=" + emailVerificationEnable +
                ", valueAddedServicesEnable=" + valueAddedServicesEnable +
                '}';
    }
}
