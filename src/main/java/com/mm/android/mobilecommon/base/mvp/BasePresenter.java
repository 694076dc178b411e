package com.mm.android.mobilecommon.base.mvp;

import android.os.Handler;

import com.mm.android.mobilecommon.base.MessageCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter that holds its view weakly, so it never keeps a closed screen alive. Result handlers
 * passed through registerHandler are removed and cancelled when the presenter is released.
 */
public class BasePresenter<T extends BaseView> implements Presenter {

    protected WeakReference<T> viewRef;
    private final List<Handler> handlers = new ArrayList<>();

    public BasePresenter(T view) {
        this.viewRef = new WeakReference<>(view);
    }

    public <H extends Handler> H registerHandler(H handler) {
        handlers.add(handler);
        return handler;
    }

    public <H extends Handler> H bindHandler(H handler) {
        return registerHandler(handler);
    }

    private boolean released;

    /**
     * Runs once: a presenter whose onDestroy calls back into unInit doesn't loop.
     */
    @Override
    public void unInit() {
        if (released) {
            return;
        }
        released = true;
        for (Handler handler : handlers) {
            handler.removeCallbacksAndMessages(null);
            if (handler instanceof MessageCallback) {
                ((MessageCallback) handler).cancel();
            }
        }
        handlers.clear();
        Presenter.super.unInit();
    }
}
