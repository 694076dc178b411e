/*
 * A LinearLayout with no content of its own that posts a ViewClickEvent on the default EventBus
 * for any view that uses it as its click listener.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.eventbus.event.ViewClickEvent;

import org.greenrobot.eventbus.EventBus;

public class CheckedServiceLayout extends LinearLayout implements View.OnClickListener {
    public CheckedServiceLayout(Context context) {
        super(context);
        initView(context);
    }

    public CheckedServiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CheckedServiceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new ViewClickEvent(v));
    }

    /**
     * Does nothing, though all three constructors call it.
     */
    private void initView(Context context) {

    }
}
