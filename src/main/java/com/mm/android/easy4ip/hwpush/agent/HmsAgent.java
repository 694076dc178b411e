/*
 * Holds one static HMS client built by init. connect reports 0 at once if the client is already
 * connected and -1 at once if there is no client. Otherwise it keeps the listener until the
 * client's connected or failed callback. The Push calls go through only while the client is
 * connected, so init must run first and then connect.
 */
package com.mm.android.easy4ip.hwpush.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.mm.android.easy4ip.hwpush.agent.common.callback.IntListener;
import com.mm.android.easy4ip.hwpush.agent.push.callback.NormalMsgListener;
import com.mm.android.easy4ip.hwpush.agent.push.callback.TokenListener;

/**
 * Wraps the HMS client: init, connect, and the push calls. Results are 0 on success and -1 when
 * the client is missing or not connected.
 */
public final class HmsAgent {

    /**
     * Built by init; null until then, and any call before init reports -1.
     */
    private static HuaweiApiClient client;

    /**
     * The listener of the connect call still waiting; it is cleared when a result arrives.
     */
    private static IntListener connectListener;

    private HmsAgent() {
    }

    public static boolean init(Application application) {
        if (application == null) {
            // A null application is the only case that returns false; the client is left as it
            // was.
            return false;
        }
        client = new HuaweiApiClient.Builder(application)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        notifyConnect(0);
                    }

                    // A suspension calls no listener, so a waiting connect listener keeps waiting.
                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        notifyConnect(-1);
                    }
                })
                .build();
        return true;
    }

    public static void connect(Activity activity, IntListener listener) {
        int rst = -1;
        if (client != null) {
            if (!client.isConnected()) {
                // A second connect before a result replaces this listener, and the earlier one
                // never hears back.
                connectListener = listener;
                client.connect(activity);
                return;
            }
            // An already connected client skips connecting and reports success right away.
            rst = 0;
        }
        if (listener != null) {
            listener.handle(rst);
        }
    }

    private static boolean isConnected() {
        return client != null && client.isConnected();
    }

    private static void notifyConnect(int rst) {
        IntListener listener = connectListener;
        // The field is cleared before the call so each listener hears once, and a listener that
        // calls connect again can register a new one.
        connectListener = null;
        if (listener != null) {
            listener.handle(rst);
        }
    }

    public static final class Push {

        private Push() {
        }

        public static void getToken(TokenListener listener) {
            int rst = -1;
            if (isConnected()) {
                // 0 only means the request was handed to HMS.
                HuaweiPush.HuaweiPushApi.getToken(client);
                rst = 0;
            }
            if (listener != null) {
                listener.handle(rst);
            }
        }

        public static void enableReceiveNormalMsg(boolean enable, NormalMsgListener listener) {
            int rst = -1;
            if (isConnected()) {
                // The result reports only whether the call was made while connected.
                HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(client, enable);
                rst = 0;
            }
            if (listener != null) {
                listener.handle(rst);
            }
        }
    }
}
