/*
 * Passes both constructors straight to the com.mm.android StickyGridHeadersGridView superclass and
 * adds no behaviour; the AttributeSet constructor lets a layout file declare the grid.
 */
package com.mm.android.mobilecommon.widget.sticky.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sticky-header grid, for adapters that implement StickyHeaderAdapter.
 */
public class StickyGridHeadersGridView extends com.mm.android.StickyGridHeadersGridView {

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
