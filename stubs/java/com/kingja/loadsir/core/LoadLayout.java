// Stand-in for LoadSir (com.kingja.loadsir), which Maven Central does not serve: only the members
// the app calls.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Frame that holds the target (the success view) and the state pages, and shows one of them.
 */
class LoadLayout extends FrameLayout {

    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private View successView;

    LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
        callbacks.put(SuccessCallback.class, new SuccessCallback());
    }

    void setSuccess(View view) {
        successView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void addCallback(Callback callback) {
        // A second callback of the same class replaces the first here, unlike LoadSir, which keeps
        // the first one added.
        callbacks.put(callback.getClass(), callback);
    }

    /**
     * Switches pages on the calling thread, unlike LoadSir, which posts the switch to the main
     * thread when called from another thread.
     */
    void showCallback(Class<? extends Callback> callbackClass) {
        Callback callback = callbacks.get(callbackClass);
        if (callback == null) {
            throw new IllegalArgumentException(callbackClass.getSimpleName() + " is not added to LoadSir");
        }
        for (Callback each : callbacks.values()) {
            View page = each.getRootView(getContext(), onReloadListener);
            if (page == null) {
                continue;
            }
            if (each == callback) {
                if (page.getParent() == null) {
                    addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                page.setVisibility(VISIBLE);
            } else {
                page.setVisibility(GONE);
            }
        }
        if (successView != null) {
            successView.setVisibility(callback.getSuccessVisible() ? VISIBLE : GONE);
        }
    }
}
