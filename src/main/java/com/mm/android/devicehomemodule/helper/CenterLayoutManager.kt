/*
 * Makes a LinearLayoutManager's smooth scroll move the requested item until its center lines up
 * with the center of the list area. Each smoothScrollToPosition call builds a new inner scroller,
 * which sets both the scroll distance and the speed.
 */
package com.mm.android.devicehomemodule.helper

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics

/**
 * LinearLayoutManager whose smooth scrolling brings the target item to the center of the list.
 */
class CenterLayoutManager(private val context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {


    override fun smoothScrollToPosition(view: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val smoothScroller = CenterSmoothScroller(context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private inner class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        public override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            // Ignores snapPreference. For a view at 100..300 in a 0..1000 box, the centers are 200
            // and 500, so it returns 300.
            val measCenter = viewStart + (viewEnd - viewStart) / 2
            val destCenter = boxStart + (boxEnd - boxStart) / 2
            return destCenter - measCenter
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            // Gives milliseconds per pixel as 100 ms per inch divided by densityDpi, about 0.21 at
            // 480 dpi. If the metrics are null, it divides by 1.
            val MILLISECONDS_PER_INCH = 100f
            return MILLISECONDS_PER_INCH / (displayMetrics?.densityDpi ?: 1)
        }
    }
}
