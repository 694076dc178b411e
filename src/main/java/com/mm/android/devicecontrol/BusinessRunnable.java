/*
 * Base for background jobs: building a subclass queues it on ThreadUtils at once, run calls
 * execute, and any failure becomes message 2 on the Handler. The Handler is held weakly, so once
 * it is gone errors are only logged or printed.
 */
package com.mm.android.devicecontrol;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Runnable基类
 * <ol>
 * <li>创建一个用于后台执行{@link #run()}的Runnable，通知到主线程{@link #getHandler()}
 * <li>将实现任务的方法{@link #execute()}更为简洁的暴露出来
 * </ol>
 */
public abstract class BusinessRunnable implements Runnable {

    private WeakReference<Handler> handlerRef;

    public BusinessRunnable(Handler handler) {

        handlerRef = new WeakReference<>(handler);
        ThreadUtils.execute(this);
    }

    public Handler getHandler() {
        return handlerRef.get();
    }

    public abstract void execute() throws BusinessException;

    @Override
    public void run() {
        try {
            execute();
        } catch (BusinessException e) {
            Handler handler = getHandler();
            LogUtils.debug("BusinessRunnable", "hander == null ? "+(handler == null)) ;
            if (handler != null) {
                if (!TextUtils.isEmpty(e.errorDescription)) {
                    // For a BusinessException, arg1 is the error code and arg2 the expand code;
                    // the description is attached as obj only when it is non-empty.
                    handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                } else {
                    handler.obtainMessage(2, e.errorCode, e.expandCode).sendToTarget();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Handler handler = getHandler();
            if (handler != null) {
                // Any other exception is reported with 1 as both the error code and the expand
                // code.
                handler.obtainMessage(2, 1, 1).sendToTarget();
            }
        }
    }
}
