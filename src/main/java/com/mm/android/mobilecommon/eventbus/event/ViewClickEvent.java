package com.mm.android.mobilecommon.eventbus.event;

import android.view.View;

/**
 * A click forwarded from a view, with the item it stands for if any.
 */
public class ViewClickEvent {

    public final View view;
    public final Object data;

    public ViewClickEvent(View view) {
        this(view, null);
    }

    public ViewClickEvent(View view, Object data) {
        this.view = view;
        this.data = data;
    }
}
