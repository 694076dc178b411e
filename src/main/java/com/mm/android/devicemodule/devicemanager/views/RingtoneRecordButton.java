/*
 * A fixed-size circular record button: a red centre disc with a blurred halo, plus a translucent
 * red ring that fills clockwise from the top as progress goes from 0 to 1. Callers drive it with
 * setProgress, which turns the centre white once progress reaches 1, and with resetProgress, which
 * clears the ring and restores the red centre. Each of these calls invalidate to redraw.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;

/**
 * Ringtone Button.
 */

public class RingtoneRecordButton extends View {

    private Paint centerPaint;
    private Paint haloPaint;
    private RectF progressRect = new RectF();

    private float centerRadius;
    private float strokeWidth;

    private final float startAngle=0;
    private final float sweepAngle =360;

    private Paint progressPaint;

    private int size=0;

    /**
     * Fraction of the full circle drawn by the ring; 0.5 sweeps 180 degrees.
     */
    private float progress=0f;// 取值0-1;

    private static Handler handler = new Handler();

    public RingtoneRecordButton(Context context) {
        this(context, null);
    }

    public RingtoneRecordButton(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingtoneRecordButton(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // BlurMaskFilter is not applied under hardware acceleration, so the view uses a software
        // layer for the halo blur.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        centerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,getResources().getDisplayMetrics());
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,getResources().getDisplayMetrics());
        size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,120,getResources().getDisplayMetrics());

        centerPaint = new Paint();
        centerPaint.setColor(Color.RED);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setAntiAlias(true);

        haloPaint = new Paint();
        haloPaint.setColor(getResources().getColor(DeviceModuleResources.color.c53));
        haloPaint.setStyle(Paint.Style.FILL);
        haloPaint.setAntiAlias(true);
        haloPaint.setMaskFilter(new BlurMaskFilter(20f, BlurMaskFilter.Blur.OUTER));//edge blur

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#33ff1d1d"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always measures a 120 dp square. onDraw depends on
        // the view being square.
        setMeasuredDimension(size,size);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        //draw center circle
        canvas.drawCircle(getWidth()/2,getHeight()/2,centerRadius,centerPaint);

        //draw halo
        canvas.drawCircle(getWidth()/2,getHeight()/2,centerRadius+strokeWidth, haloPaint);

        //draw progressRadius
        float x= getWidth() / 2.0F;
        // The ring's stroke is centred halfway through the 5 dp band: radius 40 + 2.5 = 42.5 dp,
        // so the stroke covers 40 to 45 dp around the centre. The box uses the horizontal centre x
        // for both axes, which relies on the square size.
        float y=centerRadius+strokeWidth/2;
        progressRect.set(x-y,x-y,x+y,x+y);
        // Starting at -90 degrees puts the start at 12 o'clock. Progress 0.25 sweeps 90 degrees to
        // 3 o'clock.
        canvas.drawArc(progressRect, startAngle-90, sweepAngle*progress,false,progressPaint);
    }

    public void resetProgress(){
        progress=0;
        centerPaint.setColor(Color.RED);
        invalidate();
    }

    public void setCenterWhite(){
        centerPaint.setColor(Color.WHITE);
        invalidate();
    }

    public void setProgress(final float percent){
        // Reaching or passing 1 turns the centre white. Later calls with smaller values do not
        // turn it red again; only resetProgress does.
        if(percent>=1){
            setCenterWhite();
        }
        progress=percent;

        invalidate();
    }
}
