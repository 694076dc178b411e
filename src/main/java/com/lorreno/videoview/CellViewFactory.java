/*
 * Builds a cover view for one cell, placed in the given parent.
 */
package com.lorreno.videoview;

import android.view.View;
import android.view.ViewGroup;

public interface CellViewFactory {
    View createCellView(int capacity, View view, ViewGroup viewParent);
}
