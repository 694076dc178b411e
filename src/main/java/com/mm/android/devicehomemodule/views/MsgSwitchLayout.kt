/*
 * Shows a message switch row whose status icon swaps with a progress bar while loading, and whose
 * tip text and icon follow a disturb flag.
 */
package com.mm.android.devicehomemodule.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.mm.android.devicehomemodule.R

class MsgSwitchLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.device_msg_switch_layout, this)
    }

    fun setLoading(loading: Boolean) {
        // The image goes INVISIBLE rather than GONE, so it keeps its space while the progress bar
        // shows.
        findViewById<ProgressBar>(R.id.message_progress_bar)!!.visibility = if (loading)
            View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.message_status_image)!!.visibility = if (loading)
            View.INVISIBLE else View.VISIBLE
    }

    fun setDisturbState(disturb: Boolean) {
        // true selects the home_disturb_state_off text with the receive icon, and false the
        // home_disturb_state_on text with the nodisturb icon; the text goes through AutoTextView,
        // which animates its width to fit.
        if (disturb) {
            findViewById<AutoTextView>(R.id.message_tip_text)!!.setText(context.getText(R.string.home_disturb_state_off), TextView.BufferType.SPANNABLE)
            findViewById<ImageView>(R.id.message_status_image)!!.setBackgroundResource(R.drawable.home_icon_receive)
        } else {
            findViewById<AutoTextView>(R.id.message_tip_text)!!.setText(context.getText(R.string.home_disturb_state_on), TextView.BufferType.SPANNABLE)
            findViewById<ImageView>(R.id.message_status_image)!!.setBackgroundResource(R.drawable.home_icon_nodisturb)
        }
    }
}
