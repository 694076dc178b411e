/*
 * Wraps one object of any type and returns it unchanged from `getData`.
 */
package com.mm.android.devicehomemodule.adpater.devicelist

class DataHolder(private val dataInfo:Any) {

    fun getData(): Any {
        return dataInfo
    }
}
