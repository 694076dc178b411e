/*
 * Pairs a subclass's SAX ContentHandler with the config it fills; getConfig returns that field,
 * which stays null until a subclass assigns it.
 */
package com.mm.android.oemconfigmodule.base;

import org.xml.sax.ContentHandler;

/**
 * Description: 配置文件解析的基类，子类建立各自的元素监听并填充config
 */
public abstract class BaseConfigHandler {

    protected BaseConfig config;

    public abstract ContentHandler getContentHandler();

    public BaseConfig getConfig() {
        return config;
    }
}
