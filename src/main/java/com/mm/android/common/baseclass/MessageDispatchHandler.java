/*
 * Handler that forwards each message to a MessageHandler held only through a weak reference, so
 * queued messages do not keep that target reachable; once the target has been collected, messages
 * are dropped.
 */
package com.mm.android.common.baseclass;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageDispatchHandler extends Handler {

    private WeakReference<MessageHandler> handlerRef;

    private AtomicBoolean released = new AtomicBoolean(false);

    public MessageDispatchHandler(MessageHandler messageHandler) {
        handlerRef = new WeakReference<MessageHandler>(messageHandler);
    }

    /** Dispatcher for handling messages. */
    @Override
    public void handleMessage(Message msg) {

        if (released.get()) {
            return;
        }

        if ((handlerRef != null) && (handlerRef.get() != null)) {
            handlerRef.get().handleMessage(msg);
        }
    }

}
