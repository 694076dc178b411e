/*
 * Holds the views of one channel row. `createHolder` looks up the name, serial and icon views
 * once, and the setters then write text, serial visibility and one of two icons into those views.
 */
package com.mm.android.devicehomemodule.adpater.devicelist

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.devicehomemodule.R

class ChannelViewHolder(private val parent: View, private val channelNameText:TextView, private val channelSerialText:TextView, private val channelIcon: ImageView) : RecyclerView.ViewHolder(parent) {

    fun setChannelName(name:String?){
        channelNameText.text = name
    }

    fun setChannelSerial(channelSerialText:String?){
        this.channelSerialText.text = channelSerialText
    }

    // 设置通道序列号的可见性
    fun setChannelSerialVisibility( visil:Int){
        // The value is passed straight to `View.visibility`, so it should be View.VISIBLE,
        // INVISIBLE or GONE.
        this.channelSerialText.visibility = visil
    }

    fun showChannelIcon(){
        channelIcon.setImageResource(R.drawable.devicemanage_icon_channel)
    }

    fun showGeneralPartsIcon(){
        channelIcon.setImageResource(R.drawable.devicemanage_icon_generalparts)
    }

    companion object {

        fun createHolder(parent: View):ChannelViewHolder{
            val mChannelNameText:TextView= parent.findViewById(R.id.channel_name_text)!!
            val mChannelSerialText:TextView = parent.findViewById(R.id.channel_serial_text)!!
            // Each lookup uses `!!`, so a layout missing any of the three ids throws here instead
            // of later when binding.
            val mChannelIcon:ImageView = parent.findViewById(R.id.channel_icon_image)!!
            return ChannelViewHolder(parent,mChannelNameText,mChannelSerialText, mChannelIcon)
        }
    }
}
