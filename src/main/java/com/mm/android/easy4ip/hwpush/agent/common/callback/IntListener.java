/*
 * Callback contract with one method that hands an int id to whatever implements it.
 */
package com.mm.android.easy4ip.hwpush.agent.common.callback;

public interface IntListener {
    void handle(int id);
}
