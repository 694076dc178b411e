/*
 * Provider base that stores the context passed to init and lazily creates one ApiClientImpl per
 * provider through getHelper, using double-checked locking on a volatile field. release calls the
 * client's own release and clears the field, so the next getHelper builds a new client.
 */
package com.mm.android.mobilecommon.base;

import android.content.Context;

import com.mm.android.mobilecommon.task.ApiClient;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.utils.LogUtils;

public class BaseProvider implements ProviderContract {

    protected Context context;

    private volatile ApiClientImpl instance;

    @Override
    public void release() {
        LogUtils.log("BaseProvider", "unint");
        if (instance != null) {
            instance.release();
            instance = null;
        }

    }

    @Override
    public void init(Context mContext) {
        this.context = mContext;
    }

    protected ApiClient getHelper() {
        if (instance == null) {
            // The lock is on the class and is shared by all provider instances, although each
            // instance holds its own client.
            synchronized (BaseProvider.class) {
                if (instance == null) {
                    instance = new ApiClientImpl();
                }
            }
        }
        return instance;
    }

}
