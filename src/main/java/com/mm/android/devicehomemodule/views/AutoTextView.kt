/*
 * Animates the view's layout width from the padded width of its current text to that of the new
 * text, then sets the text through TextView. One ValueAnimator is made on first use and reused;
 * each call resets its range and restarts it, and its listener writes each frame's value to
 * layoutParams.width.
 */
package com.mm.android.devicehomemodule.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.mm.android.mobilecommon.utils.LogUtils

class AutoTextView constructor(context: Context, attrs: AttributeSet? = null) :
        TextView(context, attrs) {

    private var valueAnimator: ValueAnimator? = null

    override fun setText(text: CharSequence?, type: BufferType?) {
        try {
            // Widths use the view's own paint plus horizontal padding, e.g. text measuring 20px
            // with 8px padding on each side gives 36.
            val oldTextWidth = paint.measureText(this@AutoTextView.text.toString()) + paddingLeft + paddingRight
            val newTextWidth = paint.measureText(text.toString()) + paddingLeft + paddingRight

            LogUtils.log("AutoTextView", "oldTextWidth:" + oldTextWidth + "  newTextWidth:" + newTextWidth)

            if (valueAnimator == null) {
                valueAnimator = ValueAnimator()
                valueAnimator!!.addUpdateListener { animation ->
                    if (layoutParams == null) {
                        return@addUpdateListener
                    }
                    val value = animation.animatedValue
                    if (value is Float) {
                        val width = value.toInt()
                        val params = layoutParams
                        params.width = width
                        layoutParams = params
                    }
                }
            }

            valueAnimator!!.setFloatValues(oldTextWidth, newTextWidth)
            valueAnimator!!.setDuration(100).start()

        } catch (e: Exception) {
            LogUtils.log("AutoTextView", e.message.toString())
        } finally {
            // Kept in finally so the text is set even when measuring or animating throws.
            super.setText(text, type)
        }
    }
}
