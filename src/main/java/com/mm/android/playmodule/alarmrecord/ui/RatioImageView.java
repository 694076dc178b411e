/*
 * Sizes an image view so its height is always 9/16 of its measured width, whatever height the
 * parent's spec asked for.
 */
package com.mm.android.playmodule.alarmrecord.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Record thumbnail whose height follows its width in the 16:9 shape of a video frame.
 */
public class RatioImageView extends AppCompatImageView {

    private static final float RATIO = 9f / 16f;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the normal measure; the int cast truncates the height, so a width
        // of 320 gives 180 and a width of 100 gives 56.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) (width * RATIO));
    }
}
