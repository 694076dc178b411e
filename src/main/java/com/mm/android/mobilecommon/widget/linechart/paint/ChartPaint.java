package com.mm.android.mobilecommon.widget.linechart.paint;

/**
 * Paint used to draw a chart's lines or points.
 */
public interface ChartPaint {
}
