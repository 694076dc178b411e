package com.mm.android.mobilecommon.base;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Contract of every service reached through ARouter. ARouter calls init(Context); providers that
 * do their set-up in init2(Context) are reached through it.
 */
public interface ProviderContract extends IProvider {

    @Override
    default void init(Context context) {
        init2(context);
    }

    default void init2(Context context) {
    }

    void release();
}
