package com.lorreno.common.rest.utils;

import com.lorreno.common.log.Logger;

/**
 * Logger of the REST client; every line goes to the SDK log under one tag.
 */
public class BaseLogger_inside {
    private final String tag;

    public BaseLogger_inside(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        Logger.d(tag, msg);
    }

    public void i(String msg) {
        Logger.i(tag, msg);
    }

    public void e(String msg) {
        Logger.e(tag, msg);
    }
}
