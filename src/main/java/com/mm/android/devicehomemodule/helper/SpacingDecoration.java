package com.mm.android.devicehomemodule.helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView decoration that puts a fixed gap after each item by setting only the right edge of
 * its offsets; the other edges stay as passed in.
 */
public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (outRect != null) {
            // Offsets are in pixels, so with spacing 8 each item, the last included, gets 8 px on
            // its right.
            outRect.right = this.spacing;
        }
    }
}
