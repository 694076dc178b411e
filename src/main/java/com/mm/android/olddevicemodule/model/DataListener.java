/*
 * Receives the outcome of an asynchronous load: either the loaded data or a failure message.
 */
package com.mm.android.olddevicemodule.model;

public interface DataListener<T> {
    void onDataLoaded(T data);

    void onLoadFailed(String message);
}
