/*
 * Holds one chart series: its entries, the cached x and y extremes of those entries, and drawing
 * settings, most of which have only getters here. setEntries stores the list and recomputes the
 * extremes, and the list constructor calls it when the list is not null. The static findEntryIndex
 * maps an x position to an entry index by binary search, so it expects entries sorted by ascending
 * x.
 */
package com.mm.android.mobilecommon.widget.linechart.data;

import android.graphics.Color;

import com.mm.android.mobilecommon.widget.linechart.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class Line {

	public enum Rounding {
		UP, DOWN, CLOSEST
	}

	private List<Entry> entries = new ArrayList<Entry>();
	private double maxY = Double.MIN_VALUE;
	private double minY = Double.MAX_VALUE;
	private double maxX = Double.MIN_VALUE;
	private double minX = Double.MAX_VALUE;

	private int color = Color.BLACK;
	private int lineWidth = DensityUtils.dpToPx(1);
	private int highlightColor = Color.RED;
	private int pointRadius = 2;
	private boolean filled = false;

	private int highlightSize = 50;
	private boolean drawCircles = true;
	private boolean drawValues = true;
	private boolean drawFilledArea = false;
	private int circleSize = 50;
	private int textSize = 17;
	private int labelPadding = 8;

	public interface OnEntryClickListener {

		public void onEntryClick(Line line, Entry entry);

	}

	private OnEntryClickListener listener;

	private String name = "line";

	/**
	 * Converts pointRadius, circleSize, labelPadding and textSize from dp to px once, so the
	 * values in their field initialisers are in dp.
	 */
	public Line(List<Entry> entries) {
        pointRadius = DensityUtils.dpToPx(pointRadius);
        circleSize = DensityUtils.dpToPx(circleSize);
        labelPadding = DensityUtils.dpToPx(labelPadding);
        textSize = DensityUtils.dpToPx(textSize);
        if (entries != null)
			setEntries(entries);
	}

	public Line() {
		this(null);
	}

	/**
	 * Resets the bounds before scanning, so an empty list leaves min at Double.MAX_VALUE and max
	 * at -Double.MAX_VALUE.
	 */
	private void updateExtremes(List<Entry> entries) {
		maxY = -Double.MAX_VALUE;
		minY = Double.MAX_VALUE;
		maxX = -Double.MAX_VALUE;
		minX = Double.MAX_VALUE;

		for (Entry entry : entries) {
			if (entry.getX() < minX)
				minX = entry.getX();
			if (entry.getX() > maxX)
				maxX = entry.getX();
			if (entry.getY() < minY)
				minY = entry.getY();
			if (entry.getY() > maxY)
				maxY = entry.getY();
		}
	}

	public List<Entry> getEntries() {
		return entries;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show in getEntries but not in the
	 * extremes until setEntries runs again.
	 */
	public void setEntries(List<Entry> entries) {
		if (entries == null)
			throw new IllegalArgumentException("entries must be no null");
		this.entries = entries;

		updateExtremes(entries);
	}

	/**
	 * 按x值二分查找数据点下标，再按取整方式调整
	 */

	public static int findEntryIndex(List<Entry> entries, double pos, Rounding rounding) {
		// Returns -1 only for a null or empty list; every other path clamps the result into the
		// list's index range unless rounding is null.
		if (entries == null || entries.isEmpty())
			return -1;

		int min = 0;
		int max = entries.size() - 1;
		int closest = 0;

		boolean found = false;
		// Each step tests pos against the pair mid1, mid2, then against mid1 - 1, mid1; when pos
		// falls inside a pair, closest becomes the nearer point, and a tie goes to the lower
		// index.
		while (min < max) {
			int mid1 = (min + max) / 2;
			int mid2 = mid1 + 1;
			double mid1Pos = entries.get(mid1).getX();
			double mid2Pos = entries.get(mid2).getX();
			if (pos >= mid1Pos && pos <= mid2Pos) {
				found = true;
				if (Math.abs(pos - mid1Pos) <= Math.abs(pos - mid2Pos))
					closest = mid1;
				else
					closest = mid2;
				break;
			}
			if (pos < mid1Pos) {
				if (mid1 < 1) {
					max = mid1 - 1;
					closest = max;
					continue;
				}
				double mid0Pos = entries.get(mid1 - 1).getX();
				if (pos >= mid0Pos && pos <= mid1Pos) {
					if (Math.abs(pos - mid0Pos) <= Math.abs(pos - mid1Pos))
						closest = mid1 - 1;
					else
						closest = mid1;
					found = true;
					break;
				} else {
					max = mid1 - 1;
					closest = max;
					continue;
				}
			} else if (pos > mid2Pos) {
				min = mid2;
				closest = min;
				continue;
			}
		}

		// 命中时上下界都落在最近的点上
		if (found)
			min = max = closest;
		// Example with x 0, 10, 20, 30: pos 12 falls in 10..20 with closest 1, so UP gives 2, DOWN
		// gives 0 and CLOSEST gives 1. Pos 35 ends at min = max = 3, which gives 3, 2 and 3. A
		// null rounding returns min - 1, which can be -1.
		int index = min - 1;
		if (rounding == Rounding.UP) {
			index = Math.min(max + 1, entries.size() - 1);
		} else if (rounding == Rounding.DOWN) {
			index = Math.max(index, 0);
		} else if (rounding == Rounding.CLOSEST) {
			index = Math.min(Math.max(closest, 0), entries.size() - 1);
		}

		return index;
	}

	public double getMaxY() {
		return maxY;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMinX() {
		return minX;
	}

	public int getColor() {
		return color;
	}

	public int getLineWidth() {
		return lineWidth;
	}


	public boolean isDrawCircles() {
		return drawCircles;
	}

	public boolean isDrawValues() {
		return drawValues;
	}

	public int getTextSize() {
		return textSize;
	}

	public int getPointRadius() {
		return pointRadius;
	}

	public OnEntryClickListener getListener() {
		return listener;
	}

	public boolean isFilled() {
		return filled;
	}

}
