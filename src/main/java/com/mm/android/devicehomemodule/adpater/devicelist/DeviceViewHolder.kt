/*
 * Holds the views of one device row. `createHolder` finds the icon, name, serial and expand views.
 * The holder then shows the name and serial, an expand or collapse arrow, and a device-type icon
 * chosen by `bindDevice`. `setOnExpandClickListener` attaches its handler only to the arrow, not
 * to the whole row.
 */
package com.mm.android.devicehomemodule.adpater.devicelist

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.devicehomemodule.R
import com.mm.android.mobilecommon.device.DeviceUtils
import com.mm.android.mobilecommon.entity.device.DHDevice
import com.mm.android.mobilecommon.entity.device.DHDeviceLite

class DeviceViewHolder(parent:View, private val deviceNameText:TextView,private val expandImage:ImageView, private val deviceSerialText: TextView, private val deviceIcon:ImageView):RecyclerView.ViewHolder(parent) {

    init {
        // Marks the name view as selected; a TextView runs a marquee only while it is selected.
        this.deviceNameText.isSelected = true
        // The starting image is the same one `setExpanded(true)` uses.
        this.expandImage.setImageResource(R.drawable.home_btn_search_packup)
    }

    fun setExpanded(expanded:Boolean){
        if(expanded){
            expandImage.setImageResource(R.drawable.home_btn_search_packup)
        }else{
            expandImage.setImageResource(R.drawable.home_btn_search_unfold)
        }
    }

    fun setDeviceName(name:String?){
        deviceNameText.text = name
    }

    fun setDeviceSerial(serial:String?){
        deviceSerialText.text = serial
    }

    // 显示或隐藏展开/收起图标
    fun setExpandImageVisible(visible:Boolean){
        // GONE also frees the arrow's layout space, unlike INVISIBLE.
        expandImage.visibility = if(visible){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    fun bindDevice(deviceLite: DHDeviceLite){
        // The first matching branch wins. IHG is an exact, case-sensitive match. The ARC test
        // ignores case and must come before the general zero-channel branch, or the gateway icon
        // could never be shown. For example, a non-NVR ARC device with 2 channels gets the ipc
        // icon.
        if(deviceLite.catalog == DHDevice.DeviceCatalog.IHG.name){
            deviceIcon.setImageResource(R.drawable.devicemange_icon_box)
        } else if(DeviceUtils.isNvrDevice(deviceLite)){
            deviceIcon.setImageResource(R.drawable.devicemanage_icon_nvr)
        }else if(DHDevice.DeviceCatalog.ARC.name.equals(deviceLite.catalog,ignoreCase = true) && deviceLite.channelNum == 0){
            deviceIcon.setImageResource(R.drawable.devicemanage_icon_gateway)
        }else if(deviceLite.channelNum == 0){
            deviceIcon.setImageResource(R.drawable.devicemanage_icon_nvr)
        }else{
            deviceIcon.setImageResource(R.drawable.devicemanage_icon_ipc)
        }
    }

    /**
     * 设置展开图标的点击事件
     */
    fun setOnExpandClickListener(onClickListener:View.OnClickListener){
        expandImage.setOnClickListener(onClickListener)
    }

    companion object {
        fun createHolder(parent: View):DeviceViewHolder{
            // Each lookup uses `!!`, so a missing id throws as soon as the holder is created.
            val mDeviceIcon:ImageView = parent.findViewById(R.id.device_icon_image)!!
            val mDeviceNameText:TextView = parent.findViewById(R.id.device_name_text)!!
            val mDeviceSerialText:TextView = parent.findViewById(R.id.device_serial_text)!!
            val mExpandImage:ImageView = parent.findViewById(R.id.expand_image)!!

            return DeviceViewHolder(parent,mDeviceNameText,mExpandImage,mDeviceSerialText,mDeviceIcon)
        }
    }
}
