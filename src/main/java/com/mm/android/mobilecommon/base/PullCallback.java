package com.mm.android.mobilecommon.base;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * CallbackHandler for paged pulls. A page that arrives as what 1 is handed to the loaded hook;
 * when the caller asks for more, the continue hook requests the next page through this same
 * handler, otherwise the result hook ends the pull.
 */
public class PullCallback<T> extends CallbackHandler<T> {

    public PullCallback(WeakReference<T> reference) {
        super(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        boolean success = msg.what == 1;
        if (success && msg.obj instanceof List) {
            onLoaded((List) msg.obj);
            onList((List) msg.obj);
        }
        if (success && (shouldContinue(msg) || shouldPullMore(msg))) {
            onContinue();
            return;
        }
        onResult(success, msg);
    }

    public void onContinue() {
    }

    public boolean shouldContinue(Message msg) {
        return false;
    }

    public boolean shouldPullMore(Message msg) {
        return false;
    }

    public void onLoaded(List result) {
    }

    public void onList(List data) {
    }

    public void onResult(boolean success, Message msg) {
    }
}
