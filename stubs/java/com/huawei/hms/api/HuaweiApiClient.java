// Stand-in for the HMS SDK: a client of the (stand-in) HMS core service; it connects at once.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

public class HuaweiApiClient {

    private final Context context;
    private boolean connected;

    private HuaweiApiClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(Activity activity) {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(context);
        }
    }
}
