package com.mm.android.olddevicemodule.share.views.motionareaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The motion grid of the old-device screens: the play module's grid, laid over the video inside
 * two scroll views. While one finger draws, the scroll views hold still; a gesture with more
 * fingers goes to the video view under the grid.
 */
public class MotionAreaView extends com.mm.android.playmodule.previewsetting.views.MotionAreaView {
    private CustomScrollView verticalScrollView;
    private CustomHScrollView horizontalScrollView;
    private View playView;

    public MotionAreaView(Context context) {
        super(context);
    }

    public MotionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindScrollViews(CustomScrollView verticalScrollView, CustomHScrollView horizontalScrollView) {
        this.verticalScrollView = verticalScrollView;
        this.horizontalScrollView = horizontalScrollView;
    }

    public void setPlayView(View playView) {
        this.playView = playView;
    }

    /**
     * Puts the given areas back into the grid, dropping what was drawn since.
     */
    public void resetAreas(byte[][] areas) {
        setAreas(areas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (playView != null && event.getPointerCount() > 1) {
            return playView.dispatchTouchEvent(event);
        }
        int action = event.getActionMasked();
        setScrollable(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
        return super.onTouchEvent(event);
    }

    private void setScrollable(boolean scrollable) {
        if (verticalScrollView != null) {
            verticalScrollView.setScrollable(scrollable);
        }
        if (horizontalScrollView != null) {
            horizontalScrollView.setScrollable(scrollable);
        }
    }
}
