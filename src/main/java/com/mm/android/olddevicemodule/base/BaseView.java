/*
 * Collects Rx subscriptions and wrapped handlers for a view object so that one release call can
 * end them all. Both holders are created lazily on first use. release unsubscribes the composite
 * and then releases every handler registered through wrapHandler.
 */
package com.mm.android.olddevicemodule.base;

import android.os.Handler;
import android.view.View;

import com.mm.android.mobilecommon.common.HandlerRegistry;
import com.mm.android.olddevicemodule.share.views.title.TitleClickListener;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseView implements TitleClickListener, View.OnClickListener {

    private CompositeSubscription subscriptions;

    private HandlerRegistry handlerHelper;

    @Override
    public void onClick(View v) {

    }

    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            // Created on first add, so if nothing was ever added, release has no subscriptions to
            // end.
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    public Handler wrapHandler(Handler handler) {
        if (handlerHelper == null) {
            handlerHelper = new HandlerRegistry();
        }
        return handlerHelper.register(handler);
    }

    private void unsubscribeAll() {
        if (subscriptions != null) {
            // After unsubscribe, the composite stays unsubscribed, and any subscription added to
            // it later is unsubscribed at once.
            if (!subscriptions.isUnsubscribed()) {
                subscriptions.unsubscribe();
            }
        }
    }

    private void releaseHelper() {
        if (handlerHelper != null) {
            handlerHelper.releaseAll();
        }
    }

    public void release() {
        unsubscribeAll();
        releaseHelper();
    }
}
