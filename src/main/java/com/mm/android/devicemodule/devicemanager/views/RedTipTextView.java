/*
 * A TextView that can also draw a filled red dot in its top-right corner, inside the right
 * padding. The dot's visibility comes from the redTipVisible XML attribute, defaulting to false,
 * or from setRedTipVisible, which triggers a redraw.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.mm.android.devicemodule.DeviceModuleResources;

/**
 * 右上角可显示红色圆点标记的TextView
 */

public class RedTipTextView extends AppCompatTextView{
    private Paint paint;
    private boolean redTipVisible;

    public RedTipTextView(Context context) {
        super(context);
        init(null);
    }

    public RedTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RedTipTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(attrs);
    }

    /**
     * Reads the XML attribute only when attributes are given; the one-argument constructor leaves
     * the dot hidden. It then builds the shared red fill paint used by onDraw.
     */
    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray =
                    getContext().obtainStyledAttributes(attrs, DeviceModuleResources.styleable.RedTipTextView);
            redTipVisible = typedArray.getBoolean(DeviceModuleResources.styleable.RedTipTextView_redTipVisible, false);
            typedArray.recycle();
        }
        paint = new Paint();
        paint.setColor(Color.RED);//红色
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redTipVisible) {
            int width = getWidth();//view的宽
            int padding = getPaddingRight();//右边内边距
            // Uses integer division: with width 200 and paddingRight 20, the centre is (190, 10)
            // with radius 10, so the dot touches the top and right edges. A right padding of 0 or
            // 1 gives radius 0, and no dot shows.
            float cx = width - (getPaddingRight() / 2);
            float cy = padding / 2;
            canvas.drawCircle(cx, cy, cy, paint);
        }
    }

    public void setRedTipVisible(boolean redTipVisible) {
        this.redTipVisible = redTipVisible;
        this.invalidate();
    }
}
