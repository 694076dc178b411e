/*
 * Rx subscriber that passes each emitted item to onResult; completion and errors arrive but
 * trigger no action.
 */
package com.mm.android.olddevicemodule.base;

import rx.Subscriber;

public abstract class ResultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    public abstract void onResult(T t);
}
