package com.mm.android.oemconfigmodule.base;

/**
 * Description: 配置文件实体类的基类
 */
public class BaseConfig {
}
