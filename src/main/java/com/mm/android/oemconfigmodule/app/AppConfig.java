/*
 * Holds the two values read from the app configuration XML, a root directory name and a build
 * type, both null until the handler sets them.
 */
package com.mm.android.oemconfigmodule.app;

import com.mm.android.oemconfigmodule.base.BaseConfig;

/**
 * Description:oem_config_app.xml对应的实体类
 */
public class AppConfig extends BaseConfig {

    private String appRootDirName;

    /**
     * 0为基础版本，1为套壳版本,2为运营定制版
     */
    private AppType appType;


    public String getAppRootDirName() {
        return appRootDirName;
    }

    public void setAppRootDirName(String appRootDirName) {
        this.appRootDirName = appRootDirName;
    }

    public AppType getAppType() {
        return appType;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    enum AppType {
        BASE(0),
        CUSTOM(1),
        OPERATOR_CUSTOM(2);

        /**
         * The number is accepted but not kept in any field.
         */
        AppType(int type) {
        }

        /**
         * Maps the file's integer to a constant: 1 gives CUSTOM, 2 gives OPERATOR_CUSTOM, and 0 or
         * any other number, such as 7 or -1, gives BASE.
         */
        static AppType getAppType(int type) {
            switch (type) {
                case 1:
                    return CUSTOM;
                case 2:
                    return OPERATOR_CUSTOM;
                case 0:
                default:
                    return BASE;
            }
        }
    }

}
