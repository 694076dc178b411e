package com.mm.android.mobilecommon.jsbridge;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a BridgeWebView; pages load in the view itself.
 */
public class BridgeWebViewClient extends WebViewClient {

    protected final BridgeWebView webView;
    protected final Context context;

    public BridgeWebViewClient(BridgeWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }
}
