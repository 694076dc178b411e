/*
 * Holds one device with an expanded flag that starts true. It also holds an optional list of child
 * items, which `setItems` replaces and `addItems` extends.
 */
package com.mm.android.devicehomemodule.adpater.devicelist

import com.mm.android.mobilecommon.entity.device.DHDeviceLite

class DeviceData(private val deviceLite:DHDeviceLite) {
    private var expanded = true
    private var items:List<Any>? = null

    fun getDeviceLite(): DHDeviceLite {
        return deviceLite
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    fun setItems(items: List<Any>?) {
        this.items = items
    }

    fun getItems(): List<Any>? {
        return items
    }

    /**
     * When `items` is null, a new ArrayList is created first. Otherwise the current list is cast
     * to ArrayList, so a list passed to `setItems` must be an ArrayList for this cast to succeed.
     */
    fun addItems(list: List<Any>){
        if(this.items == null){
            this.items = ArrayList()
        }

        (this.items as ArrayList<Any>).addAll(list)
    }


    fun hasItems():Boolean{
        // Returns false for both a null list and an empty list.
        return (items != null) && (items?.isNotEmpty() == true)
    }
}
