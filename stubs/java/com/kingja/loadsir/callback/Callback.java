// Stand-in for LoadSir (com.kingja.loadsir), which Maven Central does not serve: only the members
// the app calls.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One state page (empty, no network, ...) that a LoadService shows over its target. The page is
 * inflated from onCreateView; a tap on it goes to onReloadEvent and, unless that consumes it, to
 * the reload listener.
 */
public abstract class Callback {

    public interface OnReloadListener {
        void onReload(View v);
    }

    private View rootView;

    /**
     * The layout id of the page, or 0 for no page of its own (the success state).
     */
    protected abstract int onCreateView();

    /**
     * Whether the target stays visible under this page.
     */
    public boolean getSuccessVisible() {
        return false;
    }

    /**
     * Returns true when the tap is handled here and the reload listener must not run.
     */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    public View getRootView(final Context context, final OnReloadListener listener) {
        if (rootView == null && onCreateView() != 0) {
            rootView = LayoutInflater.from(context).inflate(onCreateView(), null);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onReloadEvent(context, rootView) && listener != null) {
                        listener.onReload(v);
                    }
                }
            });
        }
        return rootView;
    }
}
