/*
 * Drops each message once isQuit() reports true and otherwise hands it to processMessage, which is
 * empty here.
 */
package com.mm.android.usermodule.handler;

import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;

public class MessageHandler extends BaseHandler {
    @Override
    public void handleMessage(Message msg) {
        if (isQuit()) {
            return;
        }

        processMessage(msg);
    }

    @Override
    public void processMessage(Message msg) {
    }
}
