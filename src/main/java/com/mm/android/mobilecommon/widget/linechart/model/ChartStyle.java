/*
 * Groups the drawing style of one chart series: its index, colour, stroke width, text size,
 * highlight and value/point flags, and separate paints for the line and for its points.
 */
package com.mm.android.mobilecommon.widget.linechart.model;

import android.graphics.Color;

import com.mm.android.mobilecommon.widget.linechart.paint.ChartPaint;
import com.mm.android.mobilecommon.widget.linechart.paint.DefaultChartPaint;
import com.mm.android.mobilecommon.widget.linechart.util.DensityUtils;

public class ChartStyle {

    /**
     * The fields have package access and only getters here, so code outside this package can read
     * them but not assign them.
     */
    int index;
    int color = Color.BLACK;
    boolean highlighted = false;
    boolean drawValues = true;
    boolean drawPoints = true;
    /**
     * Converted from dp to px when the object is built, so getStrokeWidth and getTextSize return
     * pixels.
     */
    float strokeWidth = DensityUtils.dpToPx(1f);
    float textSize = DensityUtils.dpToPx(15f);


    protected ChartPaint linePaint = new DefaultChartPaint();
    protected ChartPaint pointPaint = new DefaultChartPaint();

    public int getIndex() {
        return index;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getColor() {
        return color;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public boolean isDrawPoints() {
        return drawPoints;
    }

    public ChartPaint getLinePaint() {
        return linePaint;
    }

    public ChartPaint getPointPaint() {
        return pointPaint;
    }
}
