package com.mm.android.mobilecommon.widget.linechart.paint;

import android.graphics.Paint;

/**
 * Anti-aliased paint with round joins and caps.
 */
public class DefaultChartPaint extends Paint implements ChartPaint {

    public DefaultChartPaint() {
        super(Paint.ANTI_ALIAS_FLAG);
        setStrokeJoin(Join.ROUND);
        setStrokeCap(Cap.ROUND);
    }
}
