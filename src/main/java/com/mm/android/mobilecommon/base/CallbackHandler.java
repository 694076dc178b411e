package com.mm.android.mobilecommon.base;

import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * MessageCallback bound to a weakly held view or context. The task that runs the call announces
 * its start through {@link #notifyStart()}, which calls the start hook on the handler's thread;
 * each result first calls the finish hook, then the result hook. Once the referent is gone the
 * result is dropped. The hooks are called under each name their callers override.
 */
public class CallbackHandler<T> extends MessageCallback {

    protected WeakReference<T> reference;

    public CallbackHandler(WeakReference<T> reference) {
        super();
        this.reference = reference;
    }

    /**
     * Called by the task that serves this handler when it starts.
     */
    public void notifyStart() {
        post(new Runnable() {
            @Override
            public void run() {
                if (isCancelled()) {
                    return;
                }
                onStart();
                onRequest();
                onLoadStart();
                onTaskStart();
                showProgress();
                onShowLoading();
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        onCancel();
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (msg.getCallback() != null) {
            super.dispatchMessage(msg);
            return;
        }
        if (isCancelled()) {
            return;
        }
        onFinish();
        onComplete();
        onLoadFinish();
        onTaskFinish();
        hideProgress();
        onHideLoading();
        onEnd();
        if (reference != null && reference.get() == null) {
            return;
        }
        handleMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        onTaskResult(msg);
        handleDeleteResult(msg);
    }

    protected void onStart() {
    }

    protected void onRequest() {
    }

    protected void onLoadStart() {
    }

    protected void onTaskStart() {
    }

    protected void showProgress() {
    }

    protected void onShowLoading() {
    }

    protected void onFinish() {
    }

    protected void onComplete() {
    }

    protected void onLoadFinish() {
    }

    protected void onTaskFinish() {
    }

    protected void hideProgress() {
    }

    protected void onHideLoading() {
    }

    protected void onEnd() {
    }

    protected void onCancel() {
    }

    protected void onTaskResult(Message msg) {
    }

    protected void handleDeleteResult(Message msg) {
    }
}
