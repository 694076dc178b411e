package com.mm.android.mobilecommon.entity.webview;

/**
 * The page a web page asks to open in the browser. Read from JSON, so the field name is that
 * of the JSON.
 */
public class JumpBrowserBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
