/*
 * Receives one HmsManager result: operation tag, SDK result code and success/failure hint.
 */
package com.mm.android.easy4ip.hwpush;

public interface ResultCallback {
    void onResult(String tag, int rst, String hint);
}
