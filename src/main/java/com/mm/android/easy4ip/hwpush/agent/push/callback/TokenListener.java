package com.mm.android.easy4ip.hwpush.agent.push.callback;

/**
 * Result of a token request; rst 0 means the request was sent, the token itself arrives in the
 * push receiver's onToken.
 */
public interface TokenListener {
    void handle(int rst);
}
