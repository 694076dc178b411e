/*
 * Parses the app configuration resource once into an AppConfig and exposes it through a
 * process-wide singleton. initialize must run before getInstance, which throws otherwise. After
 * that, the accessors read the parsed values.
 */
package com.mm.android.oemconfigmodule.app;

import android.content.Context;

import com.mm.android.oemconfigmodule.ConfigParser;
import com.mm.android.oemconfigmodule.R;

/**
 * Description: 配置文件oem_config_app提供类。
 */
public class AppConfigProvider {

    private static volatile AppConfigProvider instance;

    private AppConfig appConfig;


    /**
     * Uses double-checked locking on the volatile field, so only the first call parses. Later
     * calls return without effect, even when they pass another Context.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (AppConfigProvider.class) {
                if (instance == null) {
                    instance = new AppConfigProvider(context);
                }
            }
        }
    }

    public static AppConfigProvider getInstance() {
        if (instance == null)
            throw new RuntimeException("请先在application中实例化AppConfigProvider");
        return instance;
    }

    /**
     * 初始化配置文件
     */
    private AppConfigProvider(Context context) {
        appConfig = (AppConfig) new ConfigParser().parse(context,
                ConfigParser.ConfigType.APP, R.raw.oem_config_app);
    }

    public String getAppRootDirName() {
        return appConfig.getAppRootDirName();
    }

    /**
     * 判断是否是基础版本。
     */
    public boolean isBase() {
        // If app_type was absent, appType stays null, so both isBase and isOperatorCustom return
        // false.
        return appConfig.getAppType() == AppConfig.AppType.BASE;
    }

    /**
     * 判断是否是运营定制版本。
     */
    public boolean isOperatorCustom() {
        return appConfig.getAppType() == AppConfig.AppType.OPERATOR_CUSTOM;
    }

}
