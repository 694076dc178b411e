/*
 * Builds a wheel picker over a caller-supplied list. It installs an adapter that reads the list
 * live, so setDataList only swaps the contents and redraws. A unit text (the indicator) is drawn
 * over the wheel at 70% of its width, centred vertically on the selected row. Positions are the
 * wheel's item indices.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel over a list of values with an optional unit (the indicator) shown beside the selected row.
 */
public class WheelPicker<T> extends AbstractWheel {

    /**
     * Owns a copy of the caller's list; later changes to the caller's list are not seen.
     */
    private final List<T> dataList = new ArrayList<>();
    private String indicatorText = "";
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorPaint.setColor(Color.BLACK);
        // Converts 14sp to pixels for the current display.
        indicatorPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        setViewAdapter(new AbstractWheelTextAdapter(context) {
            @Override
            public int getItemsCount() {
                return dataList.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                // String.valueOf turns a null element into the text "null".
                return index >= 0 && index < dataList.size() ? String.valueOf(dataList.get(index)) : null;
            }
        });
    }

    public void setDataList(List<T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        // Pulls the selection back into a shorter list: current 7 with a new list of 5 selects 4,
        // and listeners hear the change. An empty list leaves the index unchanged.
        if (!dataList.isEmpty() && getCurrentItem() >= dataList.size()) {
            setCurrentItem(dataList.size() - 1);
        }
        invalidate();
    }

    public void setIndicatorText(String text) {
        // Keeping the field non-null lets onDraw test its length without a null check.
        indicatorText = text == null ? "" : text;
        invalidate();
    }

    /**
     * Selects the position; the wheel moves there at once either way.
     */
    public void setCurrentPosition(int position, boolean smooth) {
        setCurrentItem(position);
    }

    public int getCurrentPosition() {
        return getCurrentItem();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorText.length() > 0) {
            // Centres the text vertically: for height 200, ascent -13 and descent 3, the baseline
            // is 100 − (−10)/2 = 105.
            float y = getHeight() / 2f - (indicatorPaint.descent() + indicatorPaint.ascent()) / 2f;
            canvas.drawText(indicatorText, getWidth() * 0.7f, y, indicatorPaint);
        }
    }
}
