package com.mm.android.easy4ip.hwpush.agent.push.callback;

/**
 * Result of switching normal (pass-through) messages on or off; rst 0 means success.
 */
public interface NormalMsgListener {
    void handle(int rst);
}
