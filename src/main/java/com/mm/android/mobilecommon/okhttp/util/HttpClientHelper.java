/*
 * Keeps one lazily built OkHttp client for all callers and builds raw POST requests from a URL and
 * a byte array.
 */
package com.mm.android.mobilecommon.okhttp.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpClientHelper {

    private static OkHttpClient client;

    /**
     * Synchronized so that concurrent first calls create a single client. Connect, read and write
     * timeouts are 120 seconds each.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(120L, TimeUnit.SECONDS)
                    .readTimeout(120L, TimeUnit.SECONDS)
                    .writeTimeout(120L, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static Request buildRequest(String url, byte[] content){
        Request.Builder requestBuilder = new Request.Builder();
        // A null media type sends the body without a Content-Type header.
        requestBuilder.url(url).post(RequestBody.create(null, content));
        return requestBuilder.build();
    }

}
