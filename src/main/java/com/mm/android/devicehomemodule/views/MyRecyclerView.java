/*
 * A RecyclerView that lets a HeaderClickDecoration claim taps on the headers it draws. When such a
 * decoration is added, it is remembered. The touch interception hook passes ACTION_DOWN to it to
 * record the touch zone, then asks it on ACTION_UP whether it handled the tap.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mm.android.devicehomemodule.p_home.HeaderClickDecoration;

public class MyRecyclerView extends RecyclerView {
    private HeaderClickDecoration interceptDecoration;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addItemDecoration(ItemDecoration decor) {
        // Only the last HeaderClickDecoration added is remembered; every decoration, of any type,
        // is still added normally.
        if (decor != null && decor instanceof HeaderClickDecoration) {
            this.interceptDecoration = (HeaderClickDecoration) decor;
        }
        super.addItemDecoration(decor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (interceptDecoration != null) {
            // Only DOWN and UP reach the decoration; other actions, and any UP it does not handle,
            // go to normal RecyclerView interception.
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    interceptDecoration.updateTouchZone(e);
                    break;
                case MotionEvent.ACTION_UP:
                    // Returning true intercepts the gesture, so the child view under the header
                    // does not complete its own click.
                    if (interceptDecoration.handleTouch(e)) {
                        return true;
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
