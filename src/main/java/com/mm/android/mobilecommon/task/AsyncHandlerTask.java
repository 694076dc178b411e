package com.mm.android.mobilecommon.task;

import android.os.Handler;

import com.mm.android.mobilecommon.thread.ThreadUtils;

/**
 * HandlerTask that starts itself on the shared pool as soon as it is built.
 */
public abstract class AsyncHandlerTask extends HandlerTask {

    public AsyncHandlerTask(Handler handler) {
        super(handler);
        ThreadUtils.execute(this);
    }
}
