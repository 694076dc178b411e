package com.mm.android.mobilecommon.okhttp.util;

import java.util.concurrent.TimeUnit;

import okhttp3.v;
import okhttp3.x;
import okhttp3.y;

public class HttpClientHelper {

    /**
     * Single shared instance, created on first use.
     */
    private static v client;

    /**
     * Synchronized so concurrent first calls build only one client.
     */
    public static synchronized v getClient() {
        if (client == null) {
            // All three settings use 120 seconds.
            client = new v.a_2()
                    .a(120L, TimeUnit.SECONDS)
                    .b(120L, TimeUnit.SECONDS)
                    .c(120L, TimeUnit.SECONDS)
                    .a();
        }
        return client;
    }

    /**
     * Builds a fresh request on every call. Nothing is cached.
     */
    public static x buildRequest(String url, byte[] content){
        x.a_2 requestBuilder = new x.a_2();
        requestBuilder.a(url).a(y.a(null, content));
        return requestBuilder.a();
    }

}
