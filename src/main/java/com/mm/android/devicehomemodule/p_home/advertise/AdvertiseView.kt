/*
 * Inflates the advertisement layout and sends clicks on its image and close button back to the
 * owning plugin.
 */
package com.mm.android.devicehomemodule.p_home.advertise

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.mm.android.devicehomemodule.R

class AdvertiseView : View.OnClickListener {
    private val plugin: AdvertisePlugin
    val advImage: ImageView
    val mRootView: View
    private val closeButton: ImageView

    constructor(plugin: AdvertisePlugin) {
        this.plugin = plugin
        // Inflated without a parent, so the view is attached later by whoever shows it.
        mRootView = LayoutInflater.from(plugin.activity).inflate(R.layout.device_home_advertise_view, null, false)
        closeButton = mRootView.findViewById<ImageView>(R.id.close_btn)!!.apply { setOnClickListener(this@AdvertiseView) }
        advImage = mRootView.findViewById<ImageView>(R.id.adv_img)!!.apply { setOnClickListener(this@AdvertiseView) }
    }


    override fun onClick(v: View?) {
        plugin.onClick(v)
    }


    /**
     * Does nothing when the root has no parent or its parent isn't a ViewGroup.
     */
    fun removeFromParent() {
        (mRootView.parent as? ViewGroup)?.removeView(mRootView)
    }
}
