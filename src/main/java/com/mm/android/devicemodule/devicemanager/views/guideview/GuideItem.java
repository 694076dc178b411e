package com.mm.android.devicemodule.devicemanager.views.guideview;

import android.view.View;

/**
 * One guidance bubble: its text, the key under which its having been shown is remembered, and the
 * row it points at.
 */
public class GuideItem {
    private final String text;
    private final String key;
    private View targetView;

    public GuideItem(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public String getKey() {
        return key;
    }

    public View getTargetView() {
        return targetView;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }
}
