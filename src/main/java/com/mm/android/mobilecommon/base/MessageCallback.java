package com.mm.android.mobilecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.thread.ThreadUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Handler that receives the result of a background call: what 1 with the result in obj, what 2
 * with the error code in arg1 (and the description in obj when there is one). Once cancelled it
 * drops every message. Callers override the result hook under one of several names; each of them
 * is called here, and the ones not overridden do nothing.
 */
public class MessageCallback extends Handler {

    private volatile boolean cancelled = false;
    private boolean waited;

    public MessageCallback() {
        super(Looper.getMainLooper());
    }

    public MessageCallback(Looper looper) {
        super(looper);
    }

    public void cancel() {
        cancelled = true;
        removeCallbacksAndMessages(null);
    }

    /**
     * Drops this callback for good; the same as cancel.
     */
    public void release() {
        cancel();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Waits on a pool thread, not this callback's, until latch is counted down or the seconds have
     * passed, then sends a copy of msg here again. Only the first call waits: it returns true, and
     * the caller leaves msg to the copy; later calls return false at once.
     */
    protected boolean redeliverAfter(final CountDownLatch latch, final long seconds, Message msg) {
        if (waited) {
            return false;
        }
        waited = true;
        final Message copy = Message.obtain(msg);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    latch.await(seconds, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sendMessage(copy);
            }
        });
        return true;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (msg.getCallback() == null && cancelled) {
            return;
        }
        super.dispatchMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        handleBusiness(msg);
        onMessage(msg);
        handleResult(msg);
        onResult(msg);
        onCallback(msg);
        onHandleMessage(msg);
        onMessageResult(msg);
        onMessageReceived(msg);
        handleMessageResult(msg);
        handleBusinessMessage(msg);
    }

    protected void handleBusiness(Message msg) {
    }

    protected void onMessage(Message msg) {
    }

    protected void handleResult(Message msg) {
    }

    protected void onResult(Message msg) {
    }

    protected void onCallback(Message msg) {
    }

    protected void onHandleMessage(Message msg) {
    }

    protected void onMessageResult(Message msg) {
    }

    protected void onMessageReceived(Message msg) {
    }

    protected void handleBusinessMessage(Message msg) {
    }

    protected void handleMessageResult(Message msg) {
    }
}
