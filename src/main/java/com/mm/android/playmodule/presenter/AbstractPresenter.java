/*
 * Holds the player host for subclasses and drops it in onDestroy, after which getView returns
 * null; the tag argument is ignored.
 */
package com.mm.android.playmodule.presenter;

import com.mm.android.playmodule.playview.Lifecycle;
import com.mm.android.playmodule.playview.PlayerHost;

public abstract class AbstractPresenter implements Lifecycle {

    private PlayerHost mView;

    AbstractPresenter(PlayerHost view, String tag) {
        mView = view;
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onDestroy() {
        mView = null;
    }

    PlayerHost getView() {
        return mView;
    }
}
