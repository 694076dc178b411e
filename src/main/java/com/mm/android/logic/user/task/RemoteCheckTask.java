/*
 * Runs a two-string remote check through the SaaS provider on an AsyncTask worker thread. The
 * Boolean result is then passed to an optional callback on the main thread. Callers must pass at
 * least two strings, in the order the provider expects.
 */
package com.mm.android.logic.user.task;

import android.os.AsyncTask;

import com.mm.android.router.ProviderLocator;

public class RemoteCheckTask extends AsyncTask {
    private BooleanCallback mCallback;

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return checkRemote((String[]) objArr);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Boolean) result);
    }

    public RemoteCheckTask(BooleanCallback callback) {
        this.mCallback = callback;
    }

    protected Boolean checkRemote(String... params) {
        try {
            // Any exception, including fewer than two params, yields false instead of failing the
            // task.
            return ProviderLocator.getSaasProvider().requestCheck(params[0], params[1], 10000);
        } catch (Exception e) {
            return false;
        }
    }

    protected void deliverResult(Boolean result) {
        // A null callback silently drops the result.
        if (this.mCallback != null) {
            this.mCallback.onResult(result);
        }
    }
}
