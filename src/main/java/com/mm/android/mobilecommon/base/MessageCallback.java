package com.mm.android.mobilecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler that receives the result of a background call: what 1 with the result in obj, what 2
 * with the error code in arg1 (and the description in obj when there is one). Once cancelled it
 * drops every message. Callers override the result hook under one of several names; each of them
 * is called here, and the ones not overridden do nothing.
 */
public class MessageCallback extends Handler {

    private volatile boolean cancelled = false;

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
