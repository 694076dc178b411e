package com.mm.android.playmodule.playview;

/**
 * PlaybackCallback for one deferred play action. Reacting to the shown dialog or to a missing
 * network is optional.
 */
public abstract class ActionCallback implements PlaybackCallback {

    @Override
    public void onDialogShown() {
    }

    @Override
    public void onNoNetwork() {
    }
}
