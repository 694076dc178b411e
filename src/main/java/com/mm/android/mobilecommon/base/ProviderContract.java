package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Contract of every service reached through ARouter, which calls init(Context) on each.
 */
public interface ProviderContract extends IProvider {

    void release();
}
