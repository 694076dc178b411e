// Stand-in for the HMS push SDK: hands out one push token per install (kept in the app's
// preferences) and delivers it to the app's PushReceiver by broadcast, as the HMS core service
// does; also keeps whether normal messages are received.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;

import java.util.UUID;

public class HuaweiPush {

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    public static class HuaweiPushApi {

        private boolean receiveNormalMsg = true;

        public void getToken(HuaweiApiClient client) {
            if (client == null || !client.isConnected()) {
                throw new IllegalStateException("client not connected");
            }
            Context context = client.getContext();
            SharedPreferences prefs = context.getSharedPreferences("hms_push_standin", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).apply();
            }
            Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
            intent.setPackage(context.getPackageName());
            intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
            context.sendBroadcast(intent);
        }

        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            receiveNormalMsg = enable;
        }

        public boolean isReceiveNormalMsg() {
            return receiveNormalMsg;
        }
    }
}
