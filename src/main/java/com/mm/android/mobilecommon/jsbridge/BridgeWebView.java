package com.mm.android.mobilecommon.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView whose page can call native handlers by name. The page calls
 * window.WebViewJavascriptBridge.callHandler(name, data, callbackName); the handler runs on the
 * main thread and its answer is passed to the page function named callbackName, if any.
 */
public class BridgeWebView extends WebView {

    public static final String BRIDGE_NAME = "WebViewJavascriptBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), BRIDGE_NAME);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (name != null && handler != null) {
            handlers.put(name, handler);
        }
    }

    public void unregisterHandler(String name) {
        handlers.remove(name);
    }

    private void dispatch(String name, final String data, final String callbackName) {
        final BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            return;
        }
        final BridgeCallback callback = new BridgeCallback() {
            @Override
            public void onCallBack(String answer) {
                if (callbackName == null || callbackName.length() == 0) {
                    return;
                }
                evaluateJavascript(callbackName + "(" + JSONObject.quote(answer == null ? "" : answer) + ")", null);
            }

            @Override
            public void onCallback(String answer) {
                onCallBack(answer);
            }
        };
        handler.handler(data, callback);
        handler.handle(data, callback);
    }

    private class JsInterface {
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackName) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, data, callbackName);
                }
            });
        }
    }
}
