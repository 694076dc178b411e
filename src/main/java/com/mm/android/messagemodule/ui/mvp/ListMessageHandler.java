/*
 * Turns list-load results into calls on abstract hooks that subclasses supply: what 1 carries the
 * list in obj, and what 2 reports an error through onLoadResult(true, msg); any other what value
 * is ignored.
 */
package com.mm.android.messagemodule.ui.mvp;

import android.os.Message;

import com.mm.android.mobilecommon.base.CallbackHandler;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class ListMessageHandler<E> extends CallbackHandler {

    public ListMessageHandler(WeakReference callbackWeakReference) {
        super(callbackWeakReference);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleResult(Message msg) {
        switch (msg.what) {
            case 1:
                List<E> list = (List<E>) msg.obj;

                // A null or empty list skips onListLoaded, but both branches then finish the same
                // way: onLoadComplete when isAttached is true, otherwise onLoadResult(false, msg).
                if (null != list && !list.isEmpty()) {
                    onListLoaded(list);

                    if (isAttached()) onLoadComplete();
                    else onLoadResult(false, msg);
                } else {
                    if (isAttached()) onLoadComplete();
                    else onLoadResult(false, msg);
                }
                break;
            case 2:
                onLoadResult(true, msg);
            default:
                break;
        }
    }

    public abstract void onListLoaded(List<E> list);

    public abstract void onLoadResult(boolean error, Message msg);

    public abstract void onLoadComplete();

    public abstract boolean isAttached();

}
