/*
 * RxJava Subscriber adapter that passes each emitted item to onValue and ignores completion and
 * errors, so subclasses implement only onValue.
 */
package com.mm.android.common.baseclass;

import rx.Subscriber;

public abstract class OnValueSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(T t) {
        onValue(t);
    }

    public abstract void onValue(T value);
}
