/*
 * Draws a horizontal row of circles, one per gear name, joined by thin filled bars, with the
 * checked position drawn using a different drawable. onMeasure spaces the centres evenly between
 * the side paddings. onSizeChanged fixes the vertical centre and bar band, then rebuilds the
 * centres. onDraw paints bars and circles from those lists. A tap that lands inside a circle
 * selects that position and reports it to the item listener. The draw listener is notified on size
 * changes and on draws, except the single redraw caused by a tap.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;

import java.util.ArrayList;
import java.util.List;

public class GearViewIndicator extends View {
    private Paint paint;
    /**
     * One x coordinate per gear name, rebuilt in onMeasure and onSizeChanged. GearView reads this
     * same list to place its labels.
     */
    private List<Float> centerXList;
    /**
     * Horizontal space between the edges of neighbouring circles, set in onMeasure.
     */
    private float gap;
    private float radius;//显示样式为圆圈的半径
    /**
     * 1.5 dp is cut down to whole pixels: at density 3 the value 4.5 becomes 4.
     */
    private float lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());
    private float centerY;
    private float top;
    private float bottom;
    /**
     * Inset from the left edge to the first circle's edge, and from the last circle's edge to the
     * right edge. GearView also uses it as half the width of each label.
     */
    private float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
    private List<String> gearNames;
    /**
     * Set by a tap so the next onDraw skips the listener; onDraw always resets it.
     */
    private boolean pendingDrawCallback;
    private OnDrawListener onDrawListener;

    /**
     * Field initializers run after the superclass constructor and before initPaint, so the context
     * is available and both drawables are loaded when the radius is computed.
     */
    private Drawable checkedDrawable = ContextCompat.getDrawable(getContext(), DeviceModuleResources.DrawableRes2.device_btn_choose);
    private Drawable uncheckedDrawable = ContextCompat.getDrawable(getContext(), DeviceModuleResources.DrawableRes2.device_btn_unchoose);
    /**
     * Not range-checked; a value outside the list draws every circle as unchecked.
     */
    private int checkedPosition = 0;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public GearViewIndicator(Context context) {
        this(context, null);
    }

    public GearViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GearViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        gearNames = new ArrayList<>();
        centerXList = new ArrayList<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), DeviceModuleResources.ColorRes.c42));
        // The later FILL call overrides STROKE, so the bars are drawn solid.
        paint.setStyle(Paint.Style.STROKE);//设置样式为空心
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);//设置样式为实心

        int checkedWidth = 0;
        if (uncheckedDrawable != null) {
            checkedWidth = uncheckedDrawable.getIntrinsicWidth() / 2;
        }
        int checkWidth = 0;
        if (checkedDrawable != null) {
            checkWidth = checkedDrawable.getIntrinsicWidth() / 2;
        }

        // The radius is half the wider of the two drawables' intrinsic widths, and a missing
        // drawable counts as 0. Widths of 48 and 40 px give a radius of 24.
        if (checkedWidth > checkWidth) {
            radius = checkedWidth;
        } else {
            radius = checkWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec size whatever its mode. The height is one circle
        // diameter, capped by the spec unless that spec is unspecified.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (radius * 2);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        //间隔距离
        gap = gearNames.size() > 1 ? (width - (gearNames.size() * radius * 2 + padding * 2)) / (gearNames.size() - 1) : 0;
        centerXList.clear();
        for (int i = 0; i < gearNames.size(); i++) {
            centerXList.add(padding + radius + radius * i * 2 + i * gap);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar band is lineWidth tall and centred on the view's vertical middle.
        centerY = getHeight() * 0.5f;
        top = centerY - lineWidth / 2;
        bottom = centerY + lineWidth / 2;

        //不同gearNames的圆心 x坐标
        centerXList.clear();
        // Uses the gap from the last onMeasure. The listener is then notified so labels can follow
        // the new centres.
        for (int i = 0; i < gearNames.size(); i++) {
            centerXList.add(padding + radius + radius * i * 2 + i * gap);
        }

        if (onDrawListener != null) {
            onDrawListener.onDrawFinished();
        }
    }

    //干地上两个任务，第一画线，第二画圆
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Notifies on every draw except the one after a tap; the flag is cleared so only that one
        // draw is skipped.
        if (!pendingDrawCallback && onDrawListener != null) {
            onDrawListener.onDrawFinished();
        }
        pendingDrawCallback = false;
        //centerXList.size()-1条线
        for (int i = 0; i < centerXList.size() - 1; i++) {
            float left = centerXList.get(i);
            float right = centerXList.get(i + 1);
            canvas.drawRect(left + radius, top, right - radius, bottom, paint);
        }

        //圆圈
        for (int i = 0; i < centerXList.size(); i++) {
            float cx = centerXList.get(i);
            // Bounds are truncated to ints, and the drawable is scaled into a square of side
            // 2×radius.
            Rect rect = new Rect((int) (cx - radius), (int) (centerY - radius), (int) (cx + radius), (int) (centerY + radius));

            if (checkedPosition == i) {
                checkedDrawable.setBounds(rect);
                checkedDrawable.draw(canvas);
            } else {
                uncheckedDrawable.setBounds(rect);
                uncheckedDrawable.draw(canvas);
            }
        }
    }

    public List<Float> getCircleCenterXList() {
        // Returns the internal list itself, which is cleared and refilled on each measure and size
        // change.
        return centerXList;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        // Only repaints; neither the item listener nor the draw listener is called from here.
        invalidate();
    }

    public void setGearNames(List<String> gearNames) {
        // A null list is ignored and the old names are kept. Otherwise a new layout pass
        // recomputes the gap and centres.
        if (gearNames == null) {
            return;
        }

        this.gearNames = gearNames;
        requestLayout();
        invalidate();
    }

    public float getPadding() {
        return padding;
    }

    public void setPadding(float padding) {
        // No new layout pass is requested, so the spacing changes only at the next measure.
        this.padding = padding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float downX = event.getX();
        float downY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The first circle whose centre is within radius of the lift point wins. With
                // centre (200, 20) and radius 20, a lift at (212, 36) is 20 away (12 across, 16
                // down), so it selects.
                for (int i = 0; i < centerXList.size(); i++) {
                    if (radius >= Math.sqrt(Math.abs(downY - centerY) * Math.abs(downY - centerY) + Math.abs(downX - centerXList.get(i)) * Math.abs(downX - centerXList.get(i)))) {
                        checkedPosition = i;
                        pendingDrawCallback = true;
                        invalidate();
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(checkedPosition);
                        }
                        break;
                    }
                }

                break;
            default:
                break;
        }

        // Claiming every event, including DOWN, is what lets this view receive the matching UP.
        return true;
    }

    public interface OnDrawListener {
        void onDrawFinished();
    }
}
