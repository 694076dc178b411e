package com.mm.android.mobilecommon.task;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.router.ProviderLocator;

/**
 * Runnable that does a business call for a handler. The handler hears the start (when it is a
 * CallbackHandler); a BusinessException is posted as what 2 with errorCode and expandCode in the
 * args and the exception in obj, any other exception likewise as a BusinessException of code 1. The body is
 * written under one of several names; each is called, and the ones not overridden do nothing.
 * The task holds its handler until it has run, as callers hand in handlers that nothing else keeps.
 */
public abstract class HandlerTask implements Runnable {

    private final Handler handler;

    public HandlerTask(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void run() {
        Handler handler = getHandler();
        if (handler instanceof CallbackHandler) {
            ((CallbackHandler) handler).notifyStart();
        }
        try {
            execute();
            doBusiness();
            doTask();
            runTask();
            doInBackground();
            runInBackground();
        } catch (BusinessException e) {
            LogUtils.debug("HandlerTask", "business error " + e.errorCode);
            handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(2, 1, 1, new BusinessException(e)).sendToTarget();
            }
        }
    }

    public void execute() throws BusinessException {
    }

    /**
     * Throws error code 12 (offline) when the app has a context and no network.
     */
    protected void checkNetwork() throws BusinessException {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            throw new BusinessException(12);
        }
    }

    public void doBusiness() throws BusinessException {
    }

    public void doTask() throws BusinessException {
    }

    public void runTask() throws BusinessException {
    }

    public void doInBackground() throws BusinessException {
    }

    public void runInBackground() throws BusinessException {
    }
}
