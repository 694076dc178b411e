/*
 * Callback contract with one method that receives an int token from its caller.
 */
package com.mm.android.easy4ip.hwpush.agent.common.callback;

public interface IntCallback {
    void handle(int token);
}
