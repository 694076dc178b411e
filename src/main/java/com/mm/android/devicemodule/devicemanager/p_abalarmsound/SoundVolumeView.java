/*
 * Custom view that draws a five-step volume picker. It draws a gradient bar, a row of outlined
 * circles labelled from the labels array and joined by short lines, and a filled dot with an icon
 * over the selected step. Vertical positions are fixed once in initSizes from the icon height and
 * dp sizes. Horizontal positions and hit areas are rebuilt on every onDraw from the measured
 * width. A touch-down inside a dot's hit square selects that step, sets the touched flag when a
 * listener is set, and redraws. setCurrentIndex lets the owner set the selection from outside.
 */
package com.mm.android.devicemodule.devicemanager.p_abalarmsound;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;

import java.util.ArrayList;
import java.util.List;

public class SoundVolumeView extends View {

    private Context context;
    /**
     * These layout values are set once in initSizes, in px, from bottom to top dependencies: the
     * icon at the top, then the bar, then the circles, then the labels.
     */
    private float   circleRadius;
    private float   leftPadding;
    private float   rightPadding;
    private float   labelY;
    private float   labelTop;
    private float   lineY;
    private float   touchRadius;
    /**
     * The paints are reused on every draw, so each draw method sets its own style and color first.
     */
    private Paint   linePaint = new Paint(), indexPaint = new Paint(), circlePaint = new Paint(), textPaint = new Paint();
    /**
     * The length of this array sets how many points and hit areas exist.
     */
    private String[] labels = {"50dB", "60dB", "70dB", "80dB", "90dB"};
    /**
     * points and hitRects are parallel and are filled only in computePoints. They stay empty until
     * the first draw.
     */
    private List<PointF> points    = new ArrayList<>();
    private List<RectF>  hitRects  = new ArrayList<>();
    /**
     * An index outside 0..points.size()-1 draws no selected dot or icon.
     */
    private int          currentIndex;
    private float   selectedRadius;
    private float   iconTop;
    private float   iconWidth;
    private float   iconHeight;
    private Bitmap  indexIcon;
    /**
     * These are the stops of the bar gradient, spread evenly from left to right.
     */
    int[] colors = new int[]{0xFF10AA6E, 0xFFFFCC00, 0xFFFFA904, 0xFFFF4016, 0xFFD40041};

    private SelectSoundVolumeListener listener;
    /**
     * This becomes true on the first accepted tap while a listener is set, and nothing resets it.
     */
    private boolean touched;

    public boolean isTouched() {
        return touched;
    }

    public SoundVolumeView(Context context) {
        this(context, null);
    }

    public SoundVolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The default selection is the last label.
        currentIndex = 4;
        initSizes();
    }

    private void initSizes() {
        circleRadius = dpToPx(12.5f);
        selectedRadius = dpToPx(7.5f);
        leftPadding = dpToPx(15);
        rightPadding = dpToPx(14);
        touchRadius = dpToPx(25);
        // Every vertical offset depends on this bitmap's height, so it is decoded before those
        // offsets are computed.
        indexIcon = BitmapFactory.decodeResource(context.getResources(), DeviceModuleResources.DrawableRes.setting_icon_index);
        iconWidth = indexIcon.getWidth();
        iconHeight = indexIcon.getHeight();
        iconTop = 0;
        // Example at density 2 with a 40px icon: lineY = 40 + 10.5 = 50.5. labelTop = 50.5 + 10.5
        // + 34.5 = 95.5. Circle centres sit at 121, and labelY = 95.5 + 51 + 20.5 = 167.
        lineY = iconHeight + dpToPx(5);
        labelTop = lineY + dpToPx(5) + dpToPx(17);
        labelY = labelTop + circleRadius * 2 + dpToPx(10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width = 0;
        // Only EXACTLY yields the parent's size. AT_MOST measures to just the horizontal padding,
        // and UNSPECIFIED to 0.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = 0;
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = getPaddingTop() + getPaddingBottom();
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Positions are recomputed on every draw so width changes are picked up. Drawing order
        // puts the selection on top of the bar, circles and labels.
        computePoints();
        drawGradientLine(canvas);
        drawPoints(canvas);
        drawLabels(canvas);
        if (currentIndex > -1 && currentIndex < points.size()) {
            drawSelectedPoint(canvas);
            drawIndexIcon(canvas);
        }
    }

    private void computePoints() {
        points.clear();
        hitRects.clear();
        // Example at width 700 and density 2 (leftPadding 30.5, rightPadding 28.5, radius 25.5):
        // interval = (700 - 30.5 - 28.5 - 51) / 4 = 147.5. The centres land at 56, 203.5, 351,
        // 498.5 and 646, so the last circle ends at 671.5 = 700 - rightPadding.
        float interval = (getMeasuredWidth() - leftPadding - rightPadding - circleRadius * 2) / (labels.length - 1);
        float offset = leftPadding + circleRadius;
        for (int i = 0; i < labels.length; i++) {
            PointF point = new PointF(offset + i * interval, labelTop + circleRadius);
            points.add(point);
            // Each hit square is 2 × touchRadius wide. If neighbouring squares overlap,
            // findPointIndex returns the lower index.
            RectF rect = new RectF(point.x - touchRadius, point.y - touchRadius,
                    point.x + touchRadius, point.y + touchRadius);
            hitRects.add(rect);
        }
    }

    private void drawIndexIcon(Canvas canvas) {
        indexPaint.setAntiAlias(true);
        indexPaint.setStyle(Paint.Style.FILL);
        // The icon is centred on the selected dot's x and drawn at the top of the view.
        canvas.drawBitmap(indexIcon, points.get(currentIndex).x - iconWidth / 2.0f, iconTop, indexPaint);
    }

    private void drawGradientLine(Canvas canvas) {
        int width = getMeasuredWidth();
        float lineWidth = dpToPx(5);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // The gradient covers the same x range as the line. Null positions spread the colors
        // evenly, and CLAMP holds the end colors.
        Shader shader = new LinearGradient(leftPadding, 0, width - rightPadding, 0,
                colors, null, Shader.TileMode.CLAMP);
        linePaint.setShader(shader);
        canvas.drawLine(leftPadding, lineY, width - rightPadding, lineY, linePaint);
    }

    private void drawPoints(Canvas canvas) {
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4);
        circlePaint.setColor(0xFFBDBDBD);
        for (PointF point : points) {
            canvas.drawCircle(point.x, point.y, circleRadius, circlePaint);
        }
        // Each connector starts and ends 5dp outside the circle edges, leaving a gap around every
        // circle.
        float padding = circleRadius + dpToPx(5);
        for (int i = 0; i < labels.length - 1; i++) {
            canvas.drawLine(points.get(i).x + padding, points.get(i).y,
                    points.get(i + 1).x - padding, points.get(i + 1).y, circlePaint);
        }
    }

    private void drawSelectedPoint(Canvas canvas) {
        circlePaint.setAntiAlias(true);
        // circlePaint is shared with drawPoints, so the style and color are switched back to fill
        // here.
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(4);
        circlePaint.setColor(0xFFF18D00);
        PointF point = points.get(currentIndex);
        canvas.drawCircle(point.x, point.y, selectedRadius, circlePaint);
    }

    private void drawLabels(Canvas canvas) {
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(4);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 40 raw px, not scaled by density.
        textPaint.setTextSize(40);
        textPaint.setColor(0xFFBDBDBD);
        // ascent is negative, so labelY - ascent moves the baseline down. The tops of the glyphs
        // then sit near labelY.
        float dis = textPaint.getFontMetrics().ascent;
        for (int i = 0; i < points.size(); i++) {
            canvas.drawText(labels[i], points.get(i).x, labelY - dis, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press selects a step, and dragging does not move the selection. Before the
        // first draw hitRects is empty, so the index is -1.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int index = findPointIndex(event.getX(), event.getY());
            if (-1 < index && index < labels.length) {
                // The listener is told before currentIndex changes. currentIndex updates even when
                // no listener is set.
                if (listener != null) {
                    listener.onVolumeSelected(index);
                    touched = true;
                }
                currentIndex = index;
                invalidate();
            }
        }
        return super.onTouchEvent(event);
    }

    private int findPointIndex(float x, float y) {
        for (int i = 0; i < hitRects.size(); i++) {
            RectF rect = hitRects.get(i);
            if (rect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private float dpToPx(float dp) {
        // The result keeps the +0.5 as a fraction rather than rounding to an integer. It is -1
        // only without a context, and the constructor sets the context before initSizes.
        return null == context ? -1.0f : (dp * context.getResources().getDisplayMetrics().density) + 0.5f;
    }

    interface SelectSoundVolumeListener {
        void onVolumeSelected(int index);
    }

    public void setSelectSoundVolumeListener(SelectSoundVolumeListener listener) {
        this.listener = listener;
    }

    public void setCurrentIndex(int currentIndex) {
        // The value is not range-checked. An out-of-range value such as -1 just hides the
        // selection in onDraw.
        this.currentIndex = currentIndex;
        invalidate();
    }
}
