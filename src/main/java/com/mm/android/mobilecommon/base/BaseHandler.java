/*
 * Handler base that filters messages before passing them to processMessage. After quit, every
 * later message is dropped; the flag is an AtomicBoolean, so it can be set from any thread. A
 * message whose what is 2 and whose arg1 is a value known to ErrorCodeMapper goes to
 * onMessageError instead. Any other message, including what 2 with an unknown arg1, reaches
 * processMessage.
 */
package com.mm.android.mobilecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.utils.ErrorCodeMapper;
import com.mm.android.mobilecommon.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseHandler extends Handler {

    private AtomicBoolean quit = new AtomicBoolean(false);

    public BaseHandler() {
        super();
    }

    public BaseHandler(Looper looper) {
        super(looper);

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Checked at delivery time, so messages already queued before quit are dropped as well.
        if (quit.get()) {
            return;
        }
        
        if (msg.what == 2) {
            // 处理异常
            LogUtils.log("LorreNo.BaseHandler", "base hander throw exception. what =" + msg.what);
            // Only error values known to ErrorCodeMapper are diverted; an unknown arg1 falls
            // through to processMessage.
            if (ErrorCodeMapper.containsErrorValue(msg.arg1)) {
                onMessageError(msg);
                return;
            }
        }
        
        processMessage(msg);
    }

    public void quit() {
        quit.set(true);
    }

    public boolean isQuit() {
        return quit.get();
    }

    /**
     * 具体分别处理类
     */
    public abstract void processMessage(Message msg);

    /**
     * 处理Message中的异常
     */
    public void onMessageError(Message msg) {
        
    }

}
